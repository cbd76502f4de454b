/*
 * Watches the lifecycle it observes for ON_STOP and ON_START. When a logged-in user comes back
 * after more than a minute away, it registers a new session through UserController.
 */
package com.ke.retailheroes.ui.base;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.controller.UserController;

public class ForegroundBackgroundListener implements LifecycleObserver {
    private boolean isBackground = false;
    /**
     * Static, so the time away is measured across all listener instances.
     */
    private static long lastTimeOnBackground = 0;
    private String linkedname;

    public ForegroundBackgroundListener(String name) {
        linkedname = name;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        isBackground = true;
        lastTimeOnBackground = System.currentTimeMillis();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (isBackground) {
            isBackground = false;
            long timespan = System.currentTimeMillis() - lastTimeOnBackground;
            // More than 60,000 ms away counts as long. Ninety seconds away registers a session,
            // while 45 seconds does not.
            boolean isLong = timespan > 60 * 1000;


            if (Application.getInstance().getLoggedUser() != null && isLong) {
                UserController.registerSession();

            }
        }
    }
}
