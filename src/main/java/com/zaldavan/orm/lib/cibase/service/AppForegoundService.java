/*
 * Keeps the app running as a foreground service. Each start command posts notification id 1
 * through startForeground, and destroying the service removes that notification. On Android O and
 * later, buildNotification first creates a channel keyed by the package name, at most once per
 * service instance. On older versions it sets silent defaults on the builder instead. The
 * notification shows the app name and a resource string, and tapping it opens the home intent when
 * FitFactory supplies one. Binding returns an empty LocalBinder, which exposes no methods to
 * clients.
 */
package com.zaldavan.orm.lib.cibase.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.zaldavan.orm.base.fit.FitFactory;
import com.zaldavan.orm.base.utils.DeviceUtils;
import com.zaldavan.orm.base.utils.ResUtils;

/**
 * Foreground Service,Make App running in background
 */
public class AppForegoundService extends Service {

	private NotificationManager notificationManager = null;
	/**
	 * Set after the first channel creation, so later start commands on the same instance skip
	 * building the channel again.
	 */
	boolean channelCreated = false;

	/**
	 * Local Binder
	 */
	public class LocalBinder extends Binder {
		
	}

	/**
	 * on Service Created
	 */
	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Binder
	 */
	private final IBinder binder = new LocalBinder();

	/**
	 * Returns the local binder
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * on Service StartCommand
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startForegroundNotification();
		// Foreground state is set before returning on every start, so repeated starts refresh the
		// same notification.
		return super.onStartCommand(intent, flags, startId);

	}

	/**
	 * on Service Destroy
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passing true removes the notification along with the foreground state.
		this.stopForeground(true);
	}

	/**
	 * Build Notification
	 */
	@SuppressLint("NewApi") @SuppressWarnings("deprecation")
	private Notification buildNotification() {
		Notification.Builder builder = null;
		Notification notification = null;
		// Notification channels exist only from O on; using the package name as the id gives the
		// app a single channel.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			if (null == notificationManager) {
				notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			String channelId = getPackageName();
			if(!channelCreated){
				NotificationChannel notificationChannel = new NotificationChannel(channelId,
						"BackgroundLocation", NotificationManager.IMPORTANCE_DEFAULT);
				notificationChannel.enableLights(true);
				notificationChannel.setLightColor(Color.BLUE);
				notificationChannel.setShowBadge(true);
				notificationChannel.enableVibration(false);
				// A null sound together with disabled vibration keeps the channel silent; the
				// pre-O branch gets the same effect through builder settings.
				notificationChannel.setSound(null,null);
				notificationManager.createNotificationChannel(notificationChannel);
				channelCreated = true;
			}
			builder = new Notification.Builder(getApplicationContext(), channelId);
		} else {
			builder = new Notification.Builder(getApplicationContext());
			builder.setDefaults(Notification.DEFAULT_LIGHTS);
			builder.setSound(null);
			// A vibration pattern of zero durations produces no vibration.
			builder.setVibrate(new long []{0,0,0,0});
		}
		builder.setSmallIcon(ResUtils.getRes(this).getResDrawableID("orm_app_icon"))
				.setContentTitle(DeviceUtils.getAppName(this))
				.setContentText(ResUtils.getRes(this).getString("cw_service_app_running"))
				.setWhen(System.currentTimeMillis());
		Intent intent = FitFactory.getInstance(this).getJumpHomeIntent(this);
		if(intent!=null) {
			// With request code 0 and FLAG_UPDATE_CURRENT, each build reuses one PendingIntent and
			// replaces its extras.
			PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(mPendingIntent);
		}
		// build() is available from JELLY_BEAN; older versions use the deprecated
		// getNotification().
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			notification = builder.build();
		} else {
			notification = builder.getNotification();
		}
		// Assignment replaces any flags the builder set, leaving only FLAG_AUTO_CANCEL.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		return notification;
	}


	/**
	 * Start Notification
	 */
	public void startForegroundNotification() {
		// The fixed non-zero id 1 makes repeated calls update one notification instead of posting
		// new ones.
		startForeground(1, buildNotification());
	}
}
