/*
 * Runs a bound service that keeps one Uploader per upload id, a queue of ids waiting to start, and
 * the single id it treats as current. onCreate rebuilds the Uploaders from the ids the resolver
 * returns and queues some of them, and binder calls add, start, pause and delete tasks. The shared
 * listener gets each Uploader's callbacks. It broadcasts them to this app's own receivers and
 * keeps a progress notification in step, and after an error or a completion it starts the head of
 * the queue. startUpload pauses whatever id is current before starting another, so this class
 * tracks only one current task at a time.
 */
package com.zaldavan.orm.lib.cibase.upload.aidl;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Pair;
import android.widget.RemoteViews;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.http.NetworkUtil;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.ci.R;
import com.zaldavan.orm.lib.cibase.upload.UploadInfoResolver;
import com.zaldavan.orm.lib.cibase.upload.Uploader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实现多个文件上传的后端服务
 */
@NotProguard
public class UploadService extends Service {

    /**
     * 上传中 广播
     */
    public static final String ACTION_UPLOAD_PROGRESS = "com.zaldavan.orm.lib.cibase.action.upload.progress";
    /**
     * 上传状态改变 广播
     */
    public static final String ACTION_UPLOAD_STATUS = "com.zaldavan.orm.lib.cibase.action.upload.status";

    /**
     * 同时上传的任务数
     */
    private static final int SIZE = 1;

    /**
     * 点击通知栏发送的广播
     */
    public static final String ACTION_CANCEL_NOTICE = "com.zaldavan.orm.lib.cibase.action_cancel_notice";

    /**
     * Obtained in onCreate; used only to post and cancel progress notifications.
     */
    private NotificationManager nm = null;
    // 通知栏
    private Map<Integer, Notification> nMap = new HashMap<Integer, Notification>();


    /**
     * Synchronized map filled by init and createUpload and emptied by delete and deleteAll;
     * lookups check containsKey first, so an unknown id is skipped.
     */
    private Map<String, Uploader> map = null;
    /**
     * Set by startOnTask and cleared by pause, userPause, delete, deleteAll, and by onError or
     * onComplete when the callback's id matches; null means nothing is running.
     */
    private String currentUploadId = null;
    /**
     * Queue of ids to start: startAllUpload takes index 0, and pause puts the paused id back at
     * index 0 so it is the next one resumed.
     */
    private List<String> wait = null;
    private UploadInfoResolver resolver = null;

    /**
     * Shared by every Uploader that init and createUpload build, so all tasks report through these
     * four callbacks.
     */
    private Uploader.UploadListener listener = new Uploader.UploadListener() {

        @Override
        public void onProgress(UploadInfo info) {
            logger.e(info.getProgress());
            if (info.getShowNotify() == 1) {
                showNotification(getBaseContext(), info);
            }
            // setPackage keeps the broadcast to receivers inside this app; the marshalled
            // UploadInfo travels under "extra_object".
            Intent intent = new Intent(ACTION_UPLOAD_PROGRESS);
            intent.setPackage(getPackageName());
            intent.putExtra("extra_object", UploadInfo.marshall(info));
            sendBroadcast(intent);
        }

        @Override
        public void onError(UploadInfo info) {
            logger.e("-----upload-----faild------");
            if (info.getShowNotify() == 1) {
                dismissNotification(info.getUploadId());
            }
            // Clearing before startAllUpload matters: if the failed id were still current,
            // startUpload would pause it and put it back at the head of the queue.
            if (currentUploadId != null
                    && currentUploadId.equals(info.getUploadId())) {
                currentUploadId = null;
            }
            Intent intent = new Intent(ACTION_UPLOAD_STATUS);
            intent.setPackage(getPackageName());
            intent.putExtra("extra_object", UploadInfo.marshall(info));
            sendBroadcast(intent);
            // Moves on to the next queued task, if there is network.
            startAllUpload();
        }

        @Override
        public void onComplete(UploadInfo info) {
            logger.e("-----upload-----success------");
            if (currentUploadId != null
                    && currentUploadId.equals(info.getUploadId())) {
                currentUploadId = null;
            }
            if (info.getShowNotify() == 1) {
                dismissNotification(info.getUploadId());
            }
            Intent intent = new Intent(ACTION_UPLOAD_STATUS);
            intent.setPackage(getPackageName());
            intent.putExtra("extra_object", UploadInfo.marshall(info));
            sendBroadcast(intent);
            startAllUpload();
        }

        @Override
        public void onStart(UploadInfo info) {
            Intent intent = new Intent(ACTION_UPLOAD_STATUS);
            intent.setPackage(getPackageName());
            intent.putExtra("extra_object", UploadInfo.marshall(info));
            sendBroadcast(intent);
        }

    };

    /**
     * The notification id is uploadId.hashCode(), the same key showNotification uses, so this
     * drops both the cached Notification and the shown one.
     */
    private void dismissNotification(String uploadId) {
        nMap.remove(uploadId.hashCode());
        nm.cancel(uploadId.hashCode());
    }

    @SuppressWarnings("deprecation")
    private void showNotification(Context context, UploadInfo info) {
        // The Notification is built once per id and cached in nMap; later progress calls only
        // update the title and progress bar and re-post it under the same id.
        Notification n = nMap.get(info.getUploadId().hashCode());
        if (n == null) {
            n = new Notification(R.drawable.orm_app_icon, info.getUploadName(),
                    System.currentTimeMillis());
            RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.orm_widget_v_notify_progress_layout);
            contentView.setImageViewResource(R.id.image, R.drawable.orm_app_icon);
            n.contentView = contentView;
            n.flags |= Notification.FLAG_AUTO_CANCEL;
            Intent intent = new Intent(ACTION_CANCEL_NOTICE);
            // Tapping the notification sends ACTION_CANCEL_NOTICE. FLAG_CANCEL_CURRENT replaces
            // any earlier PendingIntent with the same request code 0.
            PendingIntent pintent = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            n.contentIntent = pintent;
            nMap.put(info.getUploadId().hashCode(), n);
        }
        n.contentView.setTextViewText(R.id.title, info.getUploadName());
        // The progress bar uses a 0–100 scale and the progress is truncated to int; for example,
        // 42.7 shows as 42.
        n.contentView.setProgressBar(R.id.progressBar, 100, (int) info.getProgress(), false);
        nm.notify(info.getUploadId().hashCode(), n);
    }

    /**
     * clearAll starts the queue, resumeTask deletes the task, cancelTask calls startUpload, and
     * addTask only queues the task without starting it.
     */
    private IUploadService.Stub mBinder = new IUploadService.Stub() {

        @Override
        public void clearAll() throws RemoteException {
            startAllUpload();
        }

        @Override
        public boolean hasTask(String downloadId) throws RemoteException {
            logger.e("---------------------www--------------------------------------" + currentUploadId);
            return currentUploadId != null && currentUploadId.equals(downloadId);
        }

        @Override
        public void setTaskPaused(String downloadId, boolean userPause)
                throws RemoteException {
            // A user pause drops the id from the queue, while a plain pause puts it back at the
            // head.
            if (userPause) {
                userPause(downloadId);
            } else {
                pause(downloadId);
            }
        }

        @Override
        public void setAllPaused(boolean userPause) throws RemoteException {
            if (userPause) {
                userPauseAll();
            } else {
                pauseAll();
            }
        }

        @Override
        public void resumeTask(String downloadId) throws RemoteException {
            delete(downloadId);
        }


        @Override
        public void stopAll() throws RemoteException {
            deleteAll();
        }

        @Override
        public void addTask(UploadInfo info) throws RemoteException {
            createUpload(info);
        }

        @Override
        public void cancelTask(String downloadId) throws RemoteException {
            startUpload(downloadId);
        }

        @Override
        public UploadInfo getTask(String downloadId) throws RemoteException {
            try {
                // Any exception from the resolver is returned to the caller as null.
                return resolver.queryUploadInfoByUploadId(downloadId);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public boolean isRunning() throws RemoteException {
            return currentUploadId != null;
        }

        @Override
        public List<UploadInfo> getAllTasks() throws RemoteException {
            // Always returns null.
            return null;
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The resolver and both collections must exist before init, which uses all of them.
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        resolver = new UploadInfoResolver(this);
        map = Collections.synchronizedMap(new HashMap<String, Uploader>());
        currentUploadId = null;
        wait = Collections.synchronizedList(new ArrayList<String>());
        init();
    }

    private void init() {
        List<String> list = resolver.queryAllUploadId();
        for (String uploadId : list) {
            Uploader uploader = new Uploader(resolver);
            Pair<UploadInfo, Boolean> pair = resolver.initUploadInfoByUploadId(uploadId);
            uploader.setUploadId(uploadId);
            uploader.setInfo(pair.first);
            uploader.setUploadListener(listener);
            // Ids are queued only when the resolver's Boolean is false; the others are kept in the
            // map but not queued.
            if (!pair.second) {
                wait.add(uploadId);
            }
            map.put(uploadId, uploader);
        }
    }

    private void createUpload(UploadInfo info) {
        Uploader uploader = new Uploader(resolver, info, info.getUploadId());
        uploader.setUploadListener(listener);
        map.put(info.getUploadId(), uploader);
        // Appended to the end of the queue; nothing starts until startAllUpload or startUpload is
        // called.
        wait.add(info.getUploadId());
    }

    private void startAllUpload() {
        logger.e("---wait.size()----" + wait.size());
        // With no network, nothing starts and the queue is left as it is.
        if (!NetworkUtil.getIS_CONNECTED()) return;
        if (wait.size() > 0) {
            // With SIZE at 1 this runs once, taking wait.get(0); startOnTask removes that id from
            // the queue. A false return, for example when the head is already current, stops the
            // loop.
            for (int i = 0; i < SIZE; i++) {
                if (wait.size() > 0) {
                    if (!startUpload(wait.get(0))) {
                        return;
                    }
                }
            }
        }
    }

    private boolean startUpload(String downloadId) {
        // There are three cases: no current id starts the task; a different current id is paused
        // first; the same id returns false. For example, with current "A" and wait ["B"],
        // startUpload("B") pauses A to give ["A","B"], then startOnTask removes B, leaving current
        // "B" and wait ["A"].
        if (!NetworkUtil.getIS_CONNECTED()) return false;
        if (currentUploadId == null) {
            startOnTask(downloadId);
            return true;
        } else if (!currentUploadId.equals(downloadId)) {
            pause(currentUploadId);
            startOnTask(downloadId);
            return true;
        } else {
            logger.d("current upload now !!!!!");
            return false;
        }
    }

    private void startOnTask(String downloadId) {
        this.currentUploadId = downloadId;
        // currentUploadId is set even when the map has no Uploader for this id.
        if (map.containsKey(currentUploadId)) map.get(currentUploadId).startDownload();
        if (wait.contains(currentUploadId)) wait.remove(currentUploadId);
    }

    private void pause(String downloadId) {
        // Does nothing unless the id is current; the id is moved to index 0 so it is not queued
        // twice.
        if (currentUploadId != null && currentUploadId.equals(downloadId)) {
            if (map.containsKey(downloadId)) map.get(downloadId).pause();
            currentUploadId = null;
            if (wait.contains(downloadId)) wait.remove(downloadId);
            wait.add(0, downloadId);
        }
    }

    private void pauseAll() {
        // Pauses only the current task; when currentUploadId is null the check in pause makes this
        // a no-op.
        pause(currentUploadId);
    }

    private void userPause(String downloadId) {
        // Like pause, except that the id is not re-queued, so it stays idle until started again
        // explicitly.
        if (currentUploadId != null && currentUploadId.equals(downloadId)) {
            if (map.containsKey(downloadId)) map.get(downloadId).userPause();
            currentUploadId = null;
            if (wait.contains(downloadId)) wait.remove(downloadId);
        }
    }

    private void userPauseAll() {
        userPause(currentUploadId);
    }

    private void delete(String downloadId) {
        // Runs pause first, then removes the id from the map and the queue. currentUploadId is
        // cleared whether or not the deleted id was current, and the stored record is deleted.
        // Exceptions are only logged.
        pause(downloadId);
        try {
            if (map.containsKey(downloadId)) map.remove(downloadId);
            currentUploadId = null;
            if (wait.contains(downloadId)) wait.remove(downloadId);
            resolver.delete(downloadId);
        } catch (Exception e) {
            logger.e(e);
        }
    }

    private void deleteAll() {
        // Stops the current task, then empties the map, the queue and all stored records.
        pauseAll();
        try {
            map.clear();
            currentUploadId = null;
            wait.clear();
            resolver.deleteAll();
        } catch (Exception e) {
            logger.e(e);
        }
    }


    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding pauses the current task, which puts it back at the head of the queue.
        pauseAll();
        return super.onUnbind(intent);
    }


}
