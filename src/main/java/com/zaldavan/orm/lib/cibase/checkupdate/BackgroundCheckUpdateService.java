/*
 * Runs app update checks in a background Service. startCheck sends an explicit intent with a
 * custom action, and onStartCommand builds a CheckUpdate whose callbacks drive a progress
 * notification, optional toasts and forwarding to the static statusListener. A local broadcast
 * receiver records when the app's activity is shown or hidden. When the stored check type is "1",
 * it starts a silent check on show if the last hide was more than two hours earlier.
 */
package com.zaldavan.orm.lib.cibase.checkupdate;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.zaldavan.orm.base.prefer.PreferCIUtils;
import com.zaldavan.orm.base.utils.RLToast;
import com.zaldavan.orm.lib.ci.R;
import com.zaldavan.orm.lib.cibase.utils.ORM;

public class BackgroundCheckUpdateService extends Service {

    /**
     * Static, so a single external observer receives the forwarded callbacks of every check; when
     * it is null, nothing is forwarded.
     */
    public static CheckUpdate.OnStatusChangeLinstener statusListener;
    private LocalBroadcastManager localBroadcastManager = null;
    /**
     * Holds the most recently built check; onDestroy unregisters this one.
     */
    CheckUpdate checkUpdate = null;

    /**
     * Starts the service from the application context; needToast travels as an extra and decides
     * whether the error and finish toasts appear.
     */
    public static final void startCheck(boolean needToast) {
        Intent intent = new Intent(ORM.getInstance().getApplication(), BackgroundCheckUpdateService.class);
        intent.putExtra("needToast", needToast);
        intent.setAction("com.zaldavan.orm.CHECK_UPDATE");
        ORM.getInstance().getApplication().startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Only these two actions are received; onDestroy undoes the registration.
        IntentFilter intentFilter = new IntentFilter("action.activity.show");
        intentFilter.addAction("action.activity.hide");
        localBroadcastManager.registerReceiver(receiver, intentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY below lets the system restart the service with a null intent, which is why
        // the intent is checked before use.
        if (intent != null && "com.zaldavan.orm.CHECK_UPDATE".equals(intent.getAction())) {
            boolean needToast = intent.getBooleanExtra("needToast", false);
            runCheckUpdate(needToast);
        }
        return START_STICKY;
    }

    /**
     * Each call builds a new CheckUpdate with force update and H5 install turned on. The
     * notification helper lives inside the listener, so each check has its own.
     */
    private void runCheckUpdate(final boolean needToast) {
        final CheckUpdate.Builder builder = new CheckUpdate.Builder(this);
        builder.setForceUpdate(true);
        builder.setH5Install(true);
        builder.setStatusListener(new CheckUpdate.OnStatusChangeLinstener() {
            NotificationHelper notificationHelper = null;
            @Override
            public void onStatusChange(int updateMode, String resultData) {

                // A mode 2 status removes any progress notification created during mode 1
                // progress.
                if (updateMode == 2) {
                    if (notificationHelper != null) {
                        notificationHelper.cancel();
                        notificationHelper = null;
                    }
                }

                if (statusListener != null) {
                    statusListener.onStatusChange(updateMode, resultData);
                }
            }

            @Override
            public void onProgress(int updateMode, String resultData, int progress) {

                // The notification is created and shown on the first mode 1 progress callback;
                // after that, only its progress is updated.
                if (updateMode == 1) {
                    if (notificationHelper == null) {
                        notificationHelper = new NotificationHelper(builder.context);
                        notificationHelper.show();
                    }
                    notificationHelper.updateProgress(progress);
                }

                if (statusListener != null) {
                    statusListener.onProgress(updateMode, resultData, progress);
                }
            }

            @Override
            public void onError(int updateMode, int errorType, String resultData) {
                // Toasts appear only when startCheck asked for them; the check started from the
                // receiver passes false.
                if (needToast) {
                    RLToast.showRLToast(BackgroundCheckUpdateService.this, getString(R.string.cw_check_app_error));
                }
                if (statusListener != null) {
                    statusListener.onError(updateMode, errorType, resultData);
                }
            }

            @Override
            public void onFinish() {
                if (needToast) {
                    RLToast.showRLToast(BackgroundCheckUpdateService.this, getString(R.string.cw_check_app_complete));
                }
                if (statusListener != null) {
                    statusListener.onFinish();
                }
            }

        });
        checkUpdate = builder.build();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A failure in either unregister call is only printed.
        try {
            if (checkUpdate != null) {
                checkUpdate.unregister();
            }
            if (receiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //周期检测,上次activit影藏时间
    long lastHiddenTime;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action.activity.show".equals(intent.getAction())) {
                // The check type is read from preferences on every show, so a changed setting
                // takes effect without restarting the service.
                String checkUpdateStr = PreferCIUtils.getInstance(context).getDefaultValueByKey("defaultCheckUpdateType");
                if ("1".equals(checkUpdateStr)) {
                    //后台间隔2个小时才从新检测
                    long cutime = System.currentTimeMillis();
                    // lastHiddenTime starts at 0, so the first show after the service starts
                    // passes this test whenever the type is "1".
                    if (cutime - lastHiddenTime > 7200000L) {
                        runCheckUpdate(false);
                    }
                }
            } else if ("action.activity.hide".equals(intent.getAction())) {
                // Recorded on every hide, so the two-hour gap is measured from the most recent
                // hide.
                lastHiddenTime = System.currentTimeMillis();
            }
        }
    };
}
