/*
 * Schedules and cancels repeated starts of a service through AlarmManager. startPollingService
 * sets the class and action on the caller's intent and wraps it in a PendingIntent with request
 * code 0. stopPollingService rebuilds an intent with the same class, action and code so that it
 * matches the alarm's PendingIntent for cancel, and then it stops any running instance.
 */
package com.rennolio.itaxer.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Starts a service again and again, every few seconds, through the alarm manager.
 */
public class ServiceUtil {
	public static void startPollingService(Context context, int seconds, Class<?> cls, String action, Intent intent) {
		intent.setClass(context, cls);
		intent.setAction(action);
		PendingIntent pending = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The first start is due at once. seconds is widened to long before the multiply, so 5
		// gives 5000 ms.
		alarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), seconds * 1000L, pending);
	}

	public static void stopPollingService(Context context, Class<?> cls, String action) {
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		PendingIntent pending = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pending);
		context.stopService(intent);
	}
}
