/*
 * Routes lifecycle events to a ForegroundBackgroundListener with direct method calls. ON_STOP
 * calls onStop and ON_START calls onStart. Every other event, and the any-event pass, calls
 * nothing.
 */
package com.ke.retailheroes.ui.base;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Generated adapter to avoid reflection.
 */
public class ForegroundBackgroundListener_LifecycleAdapter implements GeneratedAdapter {

    final ForegroundBackgroundListener mReceiver;

    ForegroundBackgroundListener_LifecycleAdapter(ForegroundBackgroundListener aReceiver) {
        this.mReceiver = aReceiver;
    }

    @Override
    public void callMethods(LifecycleOwner aOwner, Lifecycle.Event aEvent, boolean aOnAny, MethodCallsLogger aLogger) {
        boolean hasLogger = aLogger != null;
        // aOnAny marks the pass for any-event handlers. The listener has none, so that pass does
        // nothing.
        if ((!aOnAny)) {
            if (aEvent == Lifecycle.Event.ON_STOP) {
                // When a logger is supplied, the call happens only if it approves. Without a
                // logger the call always runs.
                if (!hasLogger || aLogger.approveCall("onStop", 1)) {
                    this.mReceiver.onStop();
                }
                return;
            }
            if (aEvent == Lifecycle.Event.ON_START) {
                if (!hasLogger || aLogger.approveCall("onStart", 1)) {
                    this.mReceiver.onStart();
                }
                return;
            }
        }
    }
}
