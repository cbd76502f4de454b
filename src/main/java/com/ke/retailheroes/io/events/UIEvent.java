package com.ke.retailheroes.io.events;

/**
 * Base interface for all UI events of the app.
 *
 */
public interface UIEvent extends Event {

	// Empty interface.

}
