/*
 * Constants for UI events in the announcement flow: loading lists, watching and replying to
 * videos, voting, and composing and publishing an announcement.
 */
package com.ke.retailheroes.io.events;

public enum AnnouncementEvent implements UIEvent {
	LoadList,
	WatchedAnnouncementMainVideo,
	ClickOnReply,
	ClickOnReplyToStep,
	SentReplyVideo,
	WatchedAnnouncementReplyVideo,
	VotedVideo,
	SentVotes,
	SetTitle,
	SetTarget,
	SetVideo,
	PublishAnnouncement,
	OpenAnnouncementDetails
}
