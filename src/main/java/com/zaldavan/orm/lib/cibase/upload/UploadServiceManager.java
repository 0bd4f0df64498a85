/*
 * Keeps one process-wide handle to the upload service. It binds UploadService when first created
 * and turns each call into a call on the IUploadService proxy received in onServiceConnected.
 * Binding is asynchronous, so uploadService is null until the connection callback runs. Each
 * method catches the resulting exception, logs it and returns its fallback (false, null or
 * nothing), the same as for any failed remote call.
 */
package com.zaldavan.orm.lib.cibase.upload;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.cibase.upload.aidl.IUploadService;
import com.zaldavan.orm.lib.cibase.upload.aidl.UploadInfo;
import com.zaldavan.orm.lib.cibase.upload.aidl.UploadService;

import java.util.List;

@NotProguard
public class UploadServiceManager {

    private IUploadService uploadService;
    private Context context;
    private static UploadServiceManager manager;

    /**
     * Only the first call's context is kept and used for binding; contexts passed later are
     * ignored.
     */
    public static UploadServiceManager getInstance(Context context) {
        if (manager == null) {
            manager = new UploadServiceManager(context);
        }
        return manager;
    }

    private UploadServiceManager(Context context) {
        this.context = context;
        // BIND_AUTO_CREATE starts the service if it is not running. The connection result arrives
        // later through sConnect.
        context.bindService(new Intent(context, UploadService.class), sConnect,
                Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection sConnect = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            logger.e("onServiceDisconnected() called");
            // Once unbindService is called, the system does not reconnect this binding on its own.
            context.unbindService(sConnect);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            logger.e("onServiceConnected() called");
            // asInterface turns the binder into the IUploadService proxy that every method below
            // uses.
            uploadService = IUploadService.Stub.asInterface(service);
        }
    };

    /**
     * create and start upload a new task
     */
    public boolean createUploadInfo(UploadInfo info) {
        try {
            uploadService.addTask(info);
            // upload() catches its own failures, so only an exception from addTask makes this
            // method return false.
            upload(info.getUploadId());
        } catch (Exception e) {
            logger.e(e);
            return false;
        }
        return true;
    }

    /**
     * start all upload
     */
    public boolean startAllUpload() {
        try {
            uploadService.clearAll();
        } catch (Exception e) {
            logger.e(e);
            return false;
        }
        return true;
    }

    /**
     * check task is running
     */
    public boolean isUpLoading(String uploadID) {
        try {
            // Returns false both when the service reports no such task and when the call fails.
            return uploadService.hasTask(uploadID);
        } catch (Exception e) {
            logger.e(e);
        }
        return false;
    }

    /**
     * check whether any upload is running
     */
    public boolean hasUpLoading() {
        try {
            return uploadService.isRunning();
        } catch (Exception e) {
            logger.e(e);
        }
        return false;
    }

    /**
     * get all upload info
     */
    public List<UploadInfo> getUploadInfoList() {
        try {
            // Returns null, not an empty list, when the call fails.
            return uploadService.getAllTasks();
        } catch (Exception e) {
            logger.e(e);
        }
        return null;
    }

    /**
     * pause a task
     */
    public void pause(String id, boolean flag) {
        try {
            uploadService.setTaskPaused(id, flag);
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * pause all upload
     */
    public void pauseAllUpload(boolean flag) {
        try {
            uploadService.setAllPaused(flag);
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * delete a task
     */
    public void delete(String id) {
        try {
            uploadService.resumeTask(id);
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * delete all upload
     */
    public void deleteAll() {
        try {
            uploadService.stopAll();
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * 启动一个任务
     */
    public void upload(String id) {
        try {
            uploadService.cancelTask(id);
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * get one upload info
     */
    public UploadInfo getUploadInfo(String id) {
        try {
            // Returns null when the call fails.
            return uploadService.getTask(id);
        } catch (Exception e) {
            logger.e(e);
        }
        return null;
    }

}
