package com.ke.retailheroes.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.controller.NotificationController;
import com.ke.retailheroes.controller.UserController;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.util.os.LogUtils;

import java.util.Iterator;
import java.util.Set;

/**
 * Screen displayed when user opens the app.
 * This screen simply checks if a user is logged in.
 *
 **/


public class InitialScreen extends BaseScreen {

    //region Controller
    protected InitialController controller;
    //endregion

    //region Life cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new InitialController(this);
        // Corrupted credentials end the screen early, before the stored version code is updated.
        if (controller.validateCorruptedCredentials()) {
            //The stored credentials were corrupted and cleared, so the user has to log in again.
            finish();
            return;
        }

        // Extras are present when the app is launched from a notification. Otherwise the splash
        // layout is shown.
        Bundle notficationData = getIntent().getExtras();
        if (notficationData != null) {
            Set<String> keySet = notficationData.keySet();
            for (String key : keySet) {
                LogUtils.d("Notificacion", key + " -> " + notficationData.get(key));
            }
            // Only extras that carry "type" are treated as a notification.
            if (notficationData.containsKey("type")) {
                handleNotificationIntent(notficationData);
            }
        } else {
            setContentView(R.layout.scr_splash);
        }
        controller.onCreateScreen();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Logs the extras of an intent delivered to the running instance.
        Log.e("Notificacion", "inital intent from initial screen");

        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                Iterator ig = bundle.keySet().iterator();
                String key;

                Log.e("NEW_INTENT_DATA", "Dumping Intent start");

                while (ig.hasNext()) {
                    key = (String) ig.next();
                    Log.e("NEW_INTENT_DATA", "[" + key + "=" + bundle.get(key) + "]");
                }

            }
        }
        // update the current intent.
        this.setIntent(intent);
    }

    @Override
    protected void bindViews() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        controller.onStartScreen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller is released here; any callback arriving after this finds it null.
        controller.onDestroy();
        controller = null;
    }

    //endregion

    //region Private Methods

    /**
     * Handles the response of a notification if there was no instance of the application when the notification's click was performed.
     *
     * @param extras Optional data for performing the action, depending of the type of click and the notification considered.
     */
    private void handleNotificationIntent(Bundle extras) {
        // A notification with no logged user sends the user to logout handling instead.
        if (Application.getInstance().getLoggedUser() == null) {
            UserController.logoutClosure(this);
            return;
        }
        // The "type" value names another extra that holds the payload. Without that extra nothing
        // is handled and the screen stays open.
        String type = extras.getString("type");
        if (extras.containsKey(type)) {
            NotificationController.handleNotificationClick(extras.getString(type), this);
            finish();
        }
    }

    //endregion

}
