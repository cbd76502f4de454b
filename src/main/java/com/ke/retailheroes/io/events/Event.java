package com.ke.retailheroes.io.events;

/**
 * Base interface for all events of the app.
 *
 */
public interface Event {

	// Empty interface.

}
