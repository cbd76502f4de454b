package com.ke.retailheroes.io.events;

/**
 * All possible events for Profile module.
 *
 */
public enum ProfileEvent implements UIEvent {

	/**
	 * Profile events: loading more items and a finished profile upload.
	 */
	LoadViewMore,
	UploadedProfileVideo

}
