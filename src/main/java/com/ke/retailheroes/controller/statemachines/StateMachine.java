/*
 * Base for state machines; processEvent returns true when an event causes a transition.
 */
package com.ke.retailheroes.controller.statemachines;

import com.ke.retailheroes.io.events.Event;

public abstract class StateMachine {

    public abstract boolean processEvent(Event event);
}
