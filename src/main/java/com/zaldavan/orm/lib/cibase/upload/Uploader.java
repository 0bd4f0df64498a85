/*
 * Drives one upload record. It holds the UploadInfo and starts an IUploaderTask on a thread of its
 * own. The handle methods mirror start, progress, completion and error into both the in-memory
 * info and the table through UploadInfoResolver, then notify the optional listener. The state
 * values written are 3 on start, 4 for pause, 5 for user pause, 1 on completion and -1 on error.
 * The single-argument constructor leaves info and uploadId unset, so setInfo and setUploadId must
 * come before any method that reads info.
 */
package com.zaldavan.orm.lib.cibase.upload;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.cibase.upload.aidl.UploadInfo;

@NotProguard
public class Uploader {
    /**
     * Set by pause and userPause, and cleared in startDownload after its wait.
     */
    private boolean lock = false;
    private UploadInfo info;
    private String uploadId;

    private UploadInfoResolver resolver = null;
    private IUploaderTask task = null;

    private UploadListener listener = null;

    public void setUploadListener(UploadListener listener) {
        this.listener = listener;
    }

    public Uploader(UploadInfoResolver resolver) {
        this.resolver = resolver;
    }

    public Uploader(UploadInfoResolver resolver, UploadInfo info, String uploadId) {
        this(resolver);
        this.info = info;
        this.uploadId = uploadId;
        // Runs only after info and uploadId are assigned, since it reads both.
        getUploaderInforsAndInit();
    }

    /**
     * isFirst is true when a row already exists. With no row, the given info is inserted. With a
     * row and a null info, the stored record is loaded. With a row and an info given, the passed
     * info is kept and the table is left alone.
     */
    private void getUploaderInforsAndInit() {
        if (!isFirst(uploadId)) {
            resolver.saveUpload(info);
        } else if (info == null) {
            info = resolver.queryUploadInfoByUploadId(uploadId);
        }
    }

    /**
     * 判断是否已有该上传记录
     */
    private boolean isFirst(String uploadId) {
        return resolver.isHasInfors(uploadId);
    }

    /**
     * 开始上传
     */
    public void startDownload() {

        logger.e("enter");
        // 暂停后任务仍处于上传状态时等待
        while (lock && info.getState() == 3) {
        }
        lock = false;

        logger.e("1");
        if (info != null) {
            logger.e("2");
            // lock is false at this point, so an info already in state 3 returns here, and no
            // second thread is started for it.
            if ((info.getState() == 3) && !lock) {
                logger.e("3");
                return;
            }
            logger.e("4");
            // State 3 is set in memory only; the table gets 3 when handleStart runs.
            info.setState(3);
            task = new IUploaderTask(this, info);
            // The task receives this Uploader, giving it a reference to the handle methods.
            new Thread(task).start();
        } else {
            logger.e("5");
        }
        logger.e("out");
    }

    /**
     * 处理上传进度
     */
    public void handleProgress(final long completeSize) {
        logger.e("-----upload-----progress : " + completeSize + "/ " + info.getFileSize());
        info.setCompeleteSize(completeSize);
        try {
            if (info.getFileSize() > 0) {
                // Percent of bytes done. For example, 512 of 2048 bytes gives 25.0, and a file
                // size of 0 or less gives 0.
                info.setProgress(info.getCompeleteSize() * 100.0F / info.getFileSize());
            } else {
                info.setProgress(0F);
            }
        } catch (Exception e) {
            info.setProgress(0F);
        }
        if (listener != null) {
            listener.onProgress(info);
        }
        // The table write runs on a new thread for each call, so neither the caller nor the
        // listener waits for it. The listener sees the new values before they are stored.
        new Thread() {
            @Override
            public void run() {
                resolver.updataInfos(completeSize, info.getUploadId(), info.getProgress());
            }
        }.start();
    }

    /**
     * 处理出错信息
     */
    public void handleError() {
        info.setState(-1);
        info.setErrorFlag(1);
        resolver.updataState(info.getUploadId(), -1);
        resolver.updataErrorStates(info.getUploadId(), 1);
        if (listener != null) {
            listener.onError(info);
        }
    }

    /**
     * 处理上传成功信息
     */
    public void handleComplete() {
        // Completion forces the completed size to the file size and the progress to 100, whatever
        // progress was last reported.
        info.setCompeleteSize(info.getFileSize());
        info.setProgress(100f);
        info.setState(1);
        // Both writes run on the calling thread, progress first, then state 1, before the listener
        // is told.
        resolver.updataInfos(info.getFileSize(), info.getUploadId(), info.getProgress());
        resolver.updataState(info.getUploadId(), 1);
        if (listener != null) {
            listener.onComplete(info);
        }
    }

    /**
     * 处理上传开始信息
     */
    public void handleStart() {
        resolver.updataState(info.getUploadId(), 3);
        if (listener != null) {
            listener.onStart(info);
        }
    }

    /**
     * 暂停上传
     */
    public void pause() {
        // State 4 is stored both in memory and in the table, then any running task is cancelled.
        lock = true;
        info.setState(4);
        resolver.updataState(info.getUploadId(), 4);
        if (task != null) {
            task.cancelTask();
        }
    }

    /**
     * 用户暂停
     */
    public void userPause() {
        // Same steps as pause but with state 5, which initUploadInfoByUploadId counts as ended
        // while it does not count 4.
        lock = true;
        info.setState(5);
        resolver.updataState(info.getUploadId(), 5);
        if (task != null) {
            task.cancelTask();
        }
    }

    /**
     * 更新目标id及文件大小
     */
    public void updateInfo(String targetId, long length) {
        // The in-memory info and the row get the same size and target id.
        info.setFileSize(length);
        info.setTargetId(targetId);
        resolver.uploadTargetIdAndFileSize(info.getUploadId(), targetId, length);
    }

    public interface UploadListener {
        public void onStart(UploadInfo info);

        public void onError(UploadInfo info);

        public void onComplete(UploadInfo info);

        public void onProgress(UploadInfo info);
    }

    public UploadInfo getInfo() {
        return info;
    }

    public void setInfo(UploadInfo info) {
        this.info = info;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }
}
