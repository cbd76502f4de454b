package com.ke.retailheroes.io.events;

/**
 * All possible events for Quiz module.
 *
 */
public enum QuizEvent implements UIEvent {

	/**
	 * Sole quiz event, raised when the app version is incompatible.
	 */
	NotCompatibleAppVersion

}
