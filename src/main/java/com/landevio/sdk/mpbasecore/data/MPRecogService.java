/*
 * Each start reads the record server address from saved keys, falling back to SERVER_IP and
 * SERVER_PORT, fills a fresh MPDataRequestParm, and runs UploadRecordTask in the background. The
 * task probes the server's /home URL, then uploads each cached record from MPDataProvider and
 * deletes the ones acknowledged with code "000". Every start also sets a one-shot alarm
 * UPLOAD_TIME later, which broadcasts to MPRecogReceiver and so starts the service again.
 */
package com.landevio.sdk.mpbasecore.data;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.landevio.sdk.mpbasecore.auth.MPBaseOperateTools;
import com.landevio.sdk.mpbasecore.util.MPNetUtil;
import com.landevio.sdk.mpbasecore.util.MPUtils;

import java.util.List;

public class MPRecogService extends Service {
    
    private static final String TAG = "MPRecogService";
    private static final boolean DEBUG_SWICH = false;
    
    // Default record server when the serverIp setting is empty: this machine, where its stand-in runs.
    private static final String SERVER_IP = "127.0.0.1";
    private static final String SERVER_PORT = "1010";
    /**
     * Static, so it is shared by every task run in the process; it is set while a batch is being
     * sent, so a task that checks it then returns without uploading, and it is cleared in
     * onDestroy.
     */
    private static boolean isUpLoading;
    /**
     * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
     */
    private static final int UPLOAD_TIME = 10 * 60 * 1000;
    private static final String PREF_KEY_IP = "serverIp";
    private static final String PREF_KEY_PORT = "serverPort";

    private String mStatusUrl;
    private MPDataRequestParm mRequestParm;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        mRequestParm = new MPDataRequestParm();
        String ip = MPUtils.readKey(getApplicationContext(), PREF_KEY_IP);
        // A missing or empty saved value falls back to the default; the port is handled the same
        // way.
        ip = (TextUtils.isEmpty(ip) ? SERVER_IP : ip);
        String port = MPUtils.readKey(getApplicationContext(), PREF_KEY_PORT);
        port = (TextUtils.isEmpty(port) ? SERVER_PORT : port);
        mRequestParm.ip = ip;
        mRequestParm.port = port;
        mRequestParm.packageName = getApplicationContext().getPackageName();
        mRequestParm.systemType = "android " + Build.MODEL + " " + Build.VERSION.RELEASE;
        mRequestParm.type = 19;
        mStatusUrl = "http://" + ip + ":" + port + "/home";

        new UploadRecordTask().execute();

        Intent recogIntent = new Intent(MPRecogService.this, MPRecogReceiver.class);
        PendingIntent pendIntent = PendingIntent.getBroadcast(MPRecogService.this, 0, recogIntent, 0);
        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        // elapsedRealtime keeps counting through deep sleep, and ELAPSED_REALTIME_WAKEUP wakes the
        // device when the alarm fires.
        long triggerSystem = SystemClock.elapsedRealtime() + UPLOAD_TIME;
        alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerSystem, pendIntent);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isUpLoading = false;
    }

    private class UploadRecordTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Nothing is read from the table unless MPNetUtil.isConnToServer reports the status
            // URL as reachable.
            if (MPNetUtil.isConnToServer(mStatusUrl)) {
                if (isUpLoading) {
                    return null;
                }
                List<MPDataInfo> beanList = MPDataProvider.queryAll(getApplicationContext(), null, null);
                if (beanList.size() == 0) {
                    return null;
                } else {
                    for (MPDataInfo item : beanList) {
                        isUpLoading = true;
                        mRequestParm.dataInfo = item;
                        // Only a response code of "000" removes the record by its uid; any other
                        // code leaves it in the table for the next run. Calling equals on the
                        // literal keeps a null code from throwing.
                        if ("000".equals(MPBaseOperateTools.uploadFormData(mRequestParm).code)) {
                            MPDataProvider.deleteData(getApplicationContext(), item.uid);
                        }
                    }
                    isUpLoading = false;
                }
            }
            return null;
        }
    }
}
