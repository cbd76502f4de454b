/*
 * Constants for general UI events that are not tied to a single module.
 */
package com.ke.retailheroes.io.events;

public enum GeneralEvent implements UIEvent {
	LoadMainContent,
	OnClickNext,
	BackgroundRefresh
}
