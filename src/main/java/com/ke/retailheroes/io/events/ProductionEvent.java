package com.ke.retailheroes.io.events;

/**
 * All possible events for Production module.
 *
 */
public enum ProductionEvent implements UIEvent {
	/**
	 * One load event per video list, plus a single publish action.
	 */
	LoadYourVideos,
	LoadCorpVideos,
	LoadAnnouncementVideos,
	Publish

}
