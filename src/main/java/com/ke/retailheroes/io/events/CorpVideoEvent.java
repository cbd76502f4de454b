/*
 * Constants for UI events that load, compose, publish, open and reply to corporate videos.
 */
package com.ke.retailheroes.io.events;

public enum CorpVideoEvent implements UIEvent {
	LoadList,
	SetTitle,
	SetTarget,
	SetVideo,
	PublishCorpVideo,
	OpenCorpVideoDetails,
	SendReply
}
