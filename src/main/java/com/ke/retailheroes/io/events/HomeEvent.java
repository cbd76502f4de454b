package com.ke.retailheroes.io.events;

/**
 * All possible events for Home module.
 *
 */
public enum HomeEvent implements UIEvent {
	/**
	 * Carousel content and the main path load as separate events.
	 */
	LoadCarouselContent,
	LoadMainPath
}
