package com.ke.retailheroes.util.os;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ke.retailheroes.R;
import com.ke.retailheroes.services.StopServiceReceiver;

/**
 * The notification of UploadVideoService: the foreground notification (id 123) that shows the
 * compression and upload state, the queue position, the compression progress and a stop action
 * handled by StopServiceReceiver; then the final message of each upload.
 */
public class NotificationUtil {

    /**
     * Same id as UploadVideoService.startForeground, so every update replaces that notification.
     */
    private static final int NOTIFICATION_ID = 123;

    private Context context;
    private NotificationManager manager;
    private NotificationCompat.Builder builder;

    public void init(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = context.getString(R.string.channel_id);

        // The service may start before HomeScreen has created the channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channelId) == null) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(R.string.channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(context.getString(R.string.channel_description));
            manager.createNotificationChannel(channel);
        }

        builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.wesay_not)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.uploadvideo_title))
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setProgress(0, 0, true);
    }

    /**
     * The notification in its current state, for startForeground.
     */
    public Notification getNotify() {
        return builder.build();
    }

    /**
     * Shows which item of the queue is being processed, e.g. "1/3".
     */
    public void updateRemainingData(int current, int total) {
        builder.setSubText(current + "/" + total);
        notifyCurrent();
    }

    /**
     * Compression progress, 0 to 100.
     */
    public void updateProgress(int progress) {
        builder.setProgress(100, progress, false);
        notifyCurrent();
    }

    /**
     * A final message: no progress and no stop action.
     */
    public void showNotification(String message, boolean finished, boolean upload) {
        showNotification(message, finished, upload, false, false);
    }

    /**
     * @param message     the text shown
     * @param finished    the work ended (the notification can be dismissed)
     * @param upload      uploading rather than compressing: picks the progress kind and the stop
     *                    action
     * @param hasProgress shows a progress bar (compression: percentage; upload: indeterminate)
     * @param stoppable   adds the stop action
     */
    public void showNotification(String message, boolean finished, boolean upload, boolean hasProgress, boolean stoppable) {
        builder.mActions.clear();
        builder.setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setOngoing(!finished)
                .setAutoCancel(finished);

        if (hasProgress && !finished) {
            builder.setProgress(100, 0, upload);
        } else {
            builder.setProgress(0, 0, false);
        }

        if (stoppable && !finished) {
            String action = upload ? StopServiceReceiver.STOP_ACTION_UPLOAD : StopServiceReceiver.STOP_ACTION_COMPRESS;
            Intent stopIntent = new Intent(context, StopServiceReceiver.class).setAction(action);
            PendingIntent stop = PendingIntent.getBroadcast(context, upload ? 1 : 2, stopIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.addAction(0, context.getString(android.R.string.cancel), stop);
        }

        notifyCurrent();
    }

    private void notifyCurrent() {
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
