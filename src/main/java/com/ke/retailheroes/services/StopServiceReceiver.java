/*
 * Handles broadcasts that cancel background video work. Each recognised action logs an analytics
 * event and asks the system to stop the matching services. The compress action also stops the
 * upload service, so cancelling compression cancels the upload that would follow it.
 */
package com.ke.retailheroes.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ke.retailheroes.analytics.Analytics;
import com.ke.retailheroes.analytics.AnalyticsEvent;
import com.ke.retailheroes.controller.CompressController;

public class StopServiceReceiver extends BroadcastReceiver {

    /**
     * onReceive compares actions by exact string equality, so senders must use these values; any
     * other action is ignored.
     */
    public static String STOP_ACTION_UPLOAD = "com.wesay.action.stopservice.upload";
    public static String STOP_ACTION_COMPRESS = "com.wesay.action.stopservice.compress";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(STOP_ACTION_UPLOAD)) {
            Analytics.logEvent(context, AnalyticsEvent.VIDEO_UPLOAD, null);
            context.stopService(new Intent(context, UploadVideoService.class));
        } else if (intent.getAction().equals(STOP_ACTION_COMPRESS)) {
            Analytics.logEvent(context, AnalyticsEvent.VIDEO_COMPRESS, null);
            context.stopService(new Intent(context, CompressController.class));
            context.stopService(new Intent(context, UploadVideoService.class));
        }
    }
}
