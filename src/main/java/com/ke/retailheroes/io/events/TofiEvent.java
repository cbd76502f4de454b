/*
 * A single event constant that implements Event directly rather than UIEvent, so it is not classed
 * as a UI event.
 */
package com.ke.retailheroes.io.events;

public enum TofiEvent implements Event {
	AssignedContent
}
