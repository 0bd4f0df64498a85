/*
 * Wraps one status-bar notification identified by id. The constructor prepares a low-importance
 * channel and a builder. notify sets what a tap opens and shows the notification, and
 * notifyProgress updates the bar and texts in place under the same id. getBuilder lets callers set
 * more options before showing.
 */
package com.zaldavan.orm.base.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * One notification in the status bar, with a progress bar, kept under its id.
 */
public class NotificationUtils {

    private static final String CHANNEL = "orm_download";

    private final Context context;
    private final int id;
    private final NotificationManager manager;
    private final NotificationCompat.Builder builder;

    public NotificationUtils(Context context, int id, int icon, String title, String text) {
        this.context = context;
        this.id = id;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a notification needs a channel. Creating a channel that already
            // exists is allowed, so every instance can make this call.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_LOW));
        }
        this.builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_sys_download)
                .setContentTitle(title).setContentText(text).setOnlyAlertOnce(true);
    }

    public NotificationCompat.Builder getBuilder() {
        return builder;
    }

    /** Shows the notification; a tap starts the given intent. */
    public void notify(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The id doubles as the request code, so with FLAG_UPDATE_CURRENT a later notify for the
        // same id replaces the earlier intent's extras. FLAG_IMMUTABLE stops other apps from
        // changing the intent.
        builder.setContentIntent(PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(id, builder.build());
    }

    public void notifyProgress(int max, int progress, String title, String text) {
        // Indeterminate is false, so the bar shows progress out of max: 40 of 100 fills 40
        // percent.
        builder.setProgress(max, progress, false).setContentTitle(title).setContentText(text);
        manager.notify(id, builder.build());
    }

    public void cancel(int id) {
        // Cancels whichever id is passed in, which need not be this instance's id.
        manager.cancel(id);
    }
}
