package com.ke.retailheroes.io.events;

/**
 * All possible events for UploadVideo module.
 *
 */
public enum UploadVideoEvent implements UIEvent {
	
	Upload,
	SaveVideo

}
