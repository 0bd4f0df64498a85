/*
 * Shows one download-progress notification with the fixed id 10, creating the low-importance
 * channel "0" on Android 8.0 and later. show() must run first, because it creates the manager, the
 * builder and the progress text that updateProgress uses. updateProgress redraws only when
 * progress has risen by more than 5 points since the last redraw.
 */
package com.zaldavan.orm.lib.cibase.checkupdate;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.zaldavan.orm.lib.ci.R;

public class NotificationHelper {
    NotificationCompat.Builder builder = null;
    NotificationManager notificationManager = null;
    private boolean isDone = false;
    private boolean isError = false;

    private Context context;
    private String progressText;
    /**
     * Progress at the last redraw, used to limit how often notify is called.
     */
    private int lastProgress = 0;
    // Notification id
    private final int notificationId = 10;
    //是否已经显示了
    private boolean isShowing = false;

    public NotificationHelper(Context context) {
        this.context = context;
        lastProgress = 0;
    }

    public void updateProgress(int progress) {
        // Nothing happens before show(), since builder and notificationManager are still null.
        if (!isShowing) return;
        // Starting from 0, a progress of 5 is skipped and 6 is drawn, which makes 6 the new base,
        // so the next redraw needs at least 12.
        if (progress - lastProgress > 5) {
            if (isDone || isError) return;
            builder.setContentIntent(null);
            // progressText is set in buildNotification and formatted with the current percentage.
            builder.setContentText(String.format(progressText, progress));
            builder.setProgress(100, progress, false);
            notificationManager.notify(notificationId, builder.build());
            lastProgress = progress;
        }
    }

    public void show() {
        // Clears both flags on every call, but builds and posts the notification only when it is
        // not already showing.
        isDone = isError = false;
        if (!isShowing) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            builder = buildNotification();
            notificationManager.notify(notificationId, builder.build());
            isShowing = true;
        }
    }

    public void cancel() {
        // A null manager means show() never ran, so there is nothing to cancel.
        if (notificationManager != null) {
            isShowing = false;
            notificationManager.cancel(notificationId);
        }
    }

    private NotificationCompat.Builder buildNotification() {
        // Build Notification with Notification Manager
        /* 创建NotificationChannel
         * Android8.0为了方便管理引入的一个特性
         * */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id "0" must match the id passed to the builder below, or the
            // notification has no channel on Android 8.0 and later.
            NotificationChannel mChannel = new NotificationChannel("0",
                    "ALLEN_NOTIFICATION", NotificationManager.IMPORTANCE_LOW);

            mChannel.enableLights(false);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(false);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "0");

        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.orm_app_icon);
        builder.setContentTitle(context.getString(R.string.cip_app_name));
        builder.setTicker(context.getString(R.string.cw_check_app_downloading));

        progressText = context.getString(R.string.cw_check_app_download_apk);
        // Starts the text at 0 percent until the first updateProgress redraw.
        builder.setContentText(String.format(progressText, 0));

        return builder;
    }
}
