/*
 * A plain holder that carries one video URL. It implements no event interface.
 */
package com.ke.retailheroes.io.events;

public class UploadedVideoProfileEvent {
	private String videoUrl;

	public UploadedVideoProfileEvent(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}
}
