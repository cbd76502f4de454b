/*
 * Receives Firebase Cloud Messaging data for the logged-in user and turns it into system
 * notifications and launcher badge counts. When a message's "type" entry names another key, the
 * value under that key is parsed into a Notification and posted. The "badge" and "badge_inc"
 * entries update the badge. The count lives in UserPreferences and is shared by showBadge and the
 * pre-Oreo path of showNotification, which both read and overwrite it. New tokens reset a stored
 * sent flag and are forwarded to the server.
 */
package com.ke.retailheroes.notifications;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.controller.NotificationController;
import com.ke.retailheroes.controller.UserController;
import com.ke.retailheroes.io.preferences.UserPreferences;
import com.ke.retailheroes.model.notification.Notification;
import com.ke.retailheroes.util.os.LogUtils;

import java.util.Map;
import java.util.Random;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Notification service (firebase) for push and local notification
 */
public class NotificationService extends FirebaseMessagingService {
    public static final String NOTIFICATION_TYPE = "type";
    private final String TYPE_BADGE = "badge";
    private final String BADGE_INC = "badge_inc";

    @Override
    public void onNewToken(String token) {
        // Clears SENT_TOKEN in the "device_info" preferences before sending, so the stored value
        // is false at the moment the new token goes out.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("device_info", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("SENT_TOKEN", false);
        editor.apply();

        sendToken(token);
    }

    public static void sendToken(String token) {
        LogUtils.d("FirebaseInstanceService", "Refreshed token: " + token);

        // send the registered token to the server
        UserController.sendPushTokenRegistrationToServer(token);
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtils.d("NOTIFICATION SERVICE", "received remote message: " + remoteMessage);
        // User not logged, don't processed - by now
        if (Application.getInstance().getLoggedUser() == null) return;

        Map<String, String> map = remoteMessage.getData();
        if (map.containsKey(NOTIFICATION_TYPE)) {
            String notificationType = map.get(NOTIFICATION_TYPE);
            // The lookup takes two steps. For data {"type":"chat","chat":"<payload>"}, the type is
            // "chat" and the content is the value under "chat". A type with no matching key posts
            // nothing.
            if (map.containsKey(notificationType)) {
                String content = map.get(notificationType);
                showNotification(this, NotificationController.createNotification(content));
            }
        }

        // Badge handling runs independently of the notification branch, so one message can both
        // post a notification and set the badge.
        if (map.containsKey(TYPE_BADGE) || map.containsKey(BADGE_INC)) {
            showBadge(getBaseContext(), remoteMessage);
        }
    }

    /**
     * Helper method to determine if we can display local notifications pushed from inside the app
     */
    static boolean shouldShowNotification(Context context) {
        ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(myProcess);
        // Any importance other than foreground counts as background, and in that case the
        // notification is always allowed.
        if (myProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            return true;
        }
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // app is in foreground, but if screen is locked show notification anyway
        try {
            // In the foreground, the answer follows the lock-screen state. If the keyguard service
            // is unavailable, the null reference throws here and the method returns false.
            return km.inKeyguardRestrictedInputMode();
        } catch (NullPointerException e) {
            return false;
        }
    }

    public static void showNotification(Context context, Notification notification) {
        // Request code 0 with FLAG_UPDATE_CURRENT means a later notification whose intent matches
        // an earlier one updates that PendingIntent's extras instead of creating a separate one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                NotificationController.createIntent(notification, context), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Required from API 26
        String channelId = context.getString(R.string.channel_id);

        NotificationManager mgNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // This ID should be unique. So it is recommended to use an auto generated
        // unique id to avoid overriding previous notification with the same ID
        Random rand = new Random();
        // Produces an id from 0 to 59999; calling notify with an id that is already showing
        // replaces that notification.
        int notificationId = rand.nextInt(60000);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        android.app.Notification notificationBuilder = new NotificationCompat.Builder(context, "Wesay")
                .setSmallIcon(R.drawable.wesay_not)
                .setColor(context.getResources().getColor(R.color.colorAccent))
                .setContentTitle(notification.title)
                .setContentText(notification.description)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setChannelId(channelId)
                .build();

        // Before Oreo, the badge comes from incrementing the stored count and attaching it to this
        // notification; for example, a stored 4 becomes 5 and is saved back.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            int badgeCount = UserPreferences.get().getNotification() + 1;
            ShortcutBadger.applyNotification(context, notificationBuilder, badgeCount);
            UserPreferences.get().setNotification(badgeCount);
        }

        mgNotificationManager.notify(notificationId, notificationBuilder);
        NotificationController.sendInAppNotificationFor(notification);
    }

    public void showBadge(Context context, RemoteMessage msg) {
        // if user is not not logged - don't process - by now
        if (Application.getInstance().getLoggedUser() == null) return;

        if (msg.getData().containsKey(TYPE_BADGE)) {
            // The value must parse as an integer, or NumberFormatException leaves this method.
            // Zero or a negative value clears the badge and stores 0.
            int count = Integer.valueOf((String) msg.getData().get(TYPE_BADGE));
            if (count > 0) {
                ShortcutBadger.applyCount(context, count);
            } else {
                count = 0;
                ShortcutBadger.removeCount(context);
            }
            UserPreferences.get().setNotification(count);

        } else if (msg.getData().containsKey(BADGE_INC)) {
            int count = UserPreferences.get().getNotification();
            // badge_inc is a signed delta on the stored count. For example, a stored 3 with "-5"
            // gives -2, which is clamped to 0 before the badge and the preference are updated.
            count += Integer.valueOf((String) msg.getData().get(BADGE_INC));

            if (count < 0) {
                count = 0;
            }
            ShortcutBadger.applyCount(context, count);
            UserPreferences.get().setNotification(count);
        }
    }
}
