/*
 * Reacts to a broadcast by checking connectivity and, when no network is connected, posts a
 * NotificationAlertEvent on the application event bus. The alert has one button that opens the
 * phone's network settings screen and one dismiss button; showing it is left to whatever handles
 * that event. Nothing is posted while a connection exists.
 */
package com.ke.retailheroes.broadcasts;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.notifications.ButtonProperties;
import com.ke.retailheroes.notifications.NotificationAlertEvent;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            final Application app = Application.getInstance();
            // Targets a system settings activity by package and class name; that activity may be
            // missing on a device, which is why the click handler catches
            // ActivityNotFoundException.
            final Intent openNetworkSettings = new Intent(Intent.ACTION_MAIN);
            openNetworkSettings.setClassName("com.android.phone", "com.android.phone.NetworkSetting");
            if (!isOnline(context)) {
                NotificationAlertEvent notificationAlertEvent = new NotificationAlertEvent(null, app.getString(R.string.no_internet_title),
                        app.getString(R.string.no_internet_content), new ButtonProperties(app.getString(R.string.login_registeruser_alert_button), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity is started from the application context rather than an
                        // activity, which requires FLAG_ACTIVITY_NEW_TASK.
                        openNetworkSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        try {
                            app.startActivity(openNetworkSettings);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                    }
                }), ButtonProperties.dismissButton(app));
                Application.getEventBus().post(notificationAlertEvent);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts only a fully connected network of any type; connecting does not count, so this test
     * is stricter on state than Application.isNetworkAvailable and looser on type. A null manager
     * or no active network gives false.
     */
    private boolean isOnline(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return (networkInfo != null && networkInfo.isConnected());
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }
}
