/*
 * Subscribes and unsubscribes the device from a per-company Firebase topic named "co~" followed by
 * the company name. Both methods normalize the name the same way, so an unsubscribe reaches the
 * topic that was subscribed.
 */
package com.ke.retailheroes.notifications;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

public class PushMessaging {
    public static String TAG = "PushMessaging";
    public static String COMPANY_TAG = "co~";

    public static void setCompanyTag(String companyName) {
        // Spaces become underscores, and any other character outside the allowed topic-name set
        // becomes a dot; for example, "My Store!" gives "My_Store.".
        companyName = companyName.replace(" ", "_").replaceAll("[^a-zA-Z0-9-_.~%]", ".");
        Log.i(TAG, "Subscribing device to topic: [" + COMPANY_TAG + companyName + "]");

        FirebaseMessaging.getInstance().subscribeToTopic(COMPANY_TAG + companyName);
    }

    public static void unsetCompanyTag(String companyName) {
        companyName = companyName.replace(" ", "_").replaceAll("[^a-zA-Z0-9-_.~%]", ".");
        Log.i(TAG, "Ubsubscribing device from topic: [" + COMPANY_TAG + companyName + "]");

        FirebaseMessaging.getInstance().unsubscribeFromTopic(COMPANY_TAG + companyName);
    }
}
