/*
 * Sends app usage events to Firebase Analytics and mirrors most of them to the Google Analytics
 * tracker held by the Application. The logEvent overloads build an event name, cap it at 40
 * characters, log it to Firebase with the bundle, then pass a category and action to
 * postToGoogleAnalytics, which turns the bundle into one or more tracker hits. setUserProperty
 * writes one property to Firebase, Crashlytics and the tracker alike. The analyticsLog helpers log
 * fixed Firebase events only, some stamped with a date string.
 */
package com.ke.retailheroes.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.model.content.Content;
import com.ke.retailheroes.util.os.LogUtils;

import java.text.DateFormat;
import java.util.Date;
import java.util.Set;

public class Analytics {

    private static String TAG = "Analytics";
    private static final String ON_CLICK_EVENT = "ON_CLICK";

    private static final String CLOSE_ACTIVITY_EVENT ="CLOSE_ACTIVITY";
    private static final String VIDEO_UPLOAD_EVENT ="VIDEO_UPLOAD";
    private static final String OPEN_ACTIVITY_EVENT ="OPEN_ACTIVITY";


    /**
     * Sends one tracker hit per bundle key, or a single hit when the bundle is null or empty; for
     * example a bundle holding score=5 and name="x" gives two hits, one labelled "score" with
     * value 5 and one labelled "name: x".
     */
    public static void postToGoogleAnalytics(String category, String action, Bundle bundle) {
        Tracker mTracker = Application.getInstance().getDefaultTracker();

        // The match is on the category string, so every Screen-category event, BACK as well as
        // OPEN, is sent as a screen view and its bundle is ignored.
        if (category.equals(AnalyticsEvent.OPEN.getCategory())) {
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } else {
            if (bundle == null) bundle = new Bundle();
            Set<String> keys = bundle.keySet();
            if (keys.isEmpty()) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
            } else {
                for (String key : keys) {
                    Object object = bundle.get(key);
                    // Only Integer values go into the hit's numeric value; any other type, Long
                    // included, is folded into the label text.
                    if (object instanceof Integer) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory(category)
                                .setAction(action)
                                .setLabel(key)
                                .setValue((Integer)object)
                                .build());
                    } else {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory(category)
                                .setAction(action)
                                .setLabel(key + ": " + object.toString())
                                .build());
                    }
                }
            }
        }
    }

    /**
     * Firebase gets the name tag_EVENT, while the tracker gets the event's category and its
     * constant name as action.
     */
    public static void logEvent(Context context, String tag, AnalyticsEvent event, Bundle bundle) {
        // Event names are truncated to 40 characters
        String eventName = tag + "_" + event.name();
        // The cap keeps names of exactly 40 characters untouched; a 12-character tag plus "_" plus
        // CLIC_SEE_MORE_ANNOUNCEMENTS comes to exactly 40 and passes through.
        if (eventName.length() > 40)
            eventName = eventName.substring(0, 40);
        FirebaseAnalytics
                .getInstance(context)
                .logEvent(eventName, bundle);
        // GOOGLE ANALYTICS
        postToGoogleAnalytics(event.getCategory(), event.getAction(), bundle);
    }

    public static void logEvent(Context context, AnalyticsEvent event, Bundle bundle) {
        logEvent(context, LogUtils.tag(context), event, bundle);
    }

    /**
     * Named OP_CALL_ followed by the operation name, truncated to 40 characters like the tag-based
     * overload.
     */
    public static void logEvent(Context context, Operation operation, Bundle bundle) {
        String eventName = AnalyticsEvent.OP_CALL.name() + "_" + operation.name();
        if (eventName.length() > 40)
            eventName = eventName.substring(0, 40);
        if (bundle == null) bundle = new Bundle();
        // Adds the caller key to the bundle the caller passed in, so the bundle is never empty
        // when it reaches postToGoogleAnalytics and the tracker gets at least one labelled hit.
        bundle.putString(AnalyticsParam.OP_CALLER.name(), LogUtils.tag(context));
        FirebaseAnalytics
                .getInstance(context)
                .logEvent(eventName, bundle);
        // GOOGLE ANALYTICS
        postToGoogleAnalytics(AnalyticsEvent.OP_CALL.getCategory(), eventName, bundle);
    }

    /**
     * The enum constant's name is the key in all three sinks, so renaming a UserProperty constant
     * changes the reported key everywhere.
     */
    public static void setUserProperty(Context context, UserProperty userProperty, String value) {
        LogUtils.i(TAG, "Register user property " + userProperty.name() + ": " + value);
        FirebaseAnalytics
                .getInstance(context)
                .setUserProperty(userProperty.name(), value);
        FirebaseCrashlytics.getInstance()
                .setCustomKey(userProperty.name(), value);
        Tracker mTracker = Application.getInstance().getDefaultTracker();
        mTracker.set(userProperty.name(), value);
    }


    /**
     * The group type is turned into a readable name by Content before it is logged under
     * Firebase's standard join-group event.
     */
    public static void analyticsLogAddGroup(Context context, int grouptype) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Add Group");
        bundle.putString(FirebaseAnalytics.Param.VALUE, Content.getNameFromType(grouptype));
        FirebaseAnalytics
                .getInstance(context)
                .logEvent(FirebaseAnalytics.Event.JOIN_GROUP, bundle);
    }

    public static void analyticsLogOnClick(Context context, String itemClick) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemClick);

        Log.v(TAG, "Analytics on click " + itemClick);

        FirebaseAnalytics
                .getInstance(context)
                .logEvent(ON_CLICK_EVENT, bundle);
    }

    /**
     * Firebase only; these helpers do not reach the tracker.
     */
    public static void analyticsLogLogIn(Context context) {

        Bundle params = new Bundle();
        params.putString("start_date", getDate());

        FirebaseAnalytics
                .getInstance(context)
                .logEvent(FirebaseAnalytics.Event.LOGIN, params);
    }

    public static void analyticsLogUploadVideo(Context context) {
        Bundle params = new Bundle();
        params.putString("start_date", getDate());

        FirebaseAnalytics
                .getInstance(context)
                .logEvent(VIDEO_UPLOAD_EVENT, params);
    }

    public static void analyticsLogCloseActivity(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("end_date", getDate());
    }

    /**
     * Formats the current time with the device's default locale and format, so the string differs
     * between devices.
     */
    private static String getDate() {
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        Date date = new Date();
        return dateFormat.format(date);
    }
}
