/*
 * Runs tasks one at a time on one shared background thread and hands each result back on the main
 * thread. A task's doInBackground runs on the worker, and its return value is then posted through
 * a Handler on the application's main looper to onComplete. Because the singleton owns exactly one
 * worker thread, tasks run in the order they are submitted.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.os.Handler;

import com.zaldavan.gxydbs.base.model.GlobalVar;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 单例，共用的异步任务服务
 */
public class NimSingleThreadExecutor {

    private static NimSingleThreadExecutor instance;

    private Handler mainHandler;
    private Executor executor;

    private NimSingleThreadExecutor() {
        mainHandler = new Handler(GlobalVar.getContext().getMainLooper());
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. The first call needs
     * GlobalVar's context to be available already.
     */
    public static synchronized NimSingleThreadExecutor getInstance() {
        if (instance == null) {
            instance = new NimSingleThreadExecutor();
        }
        return instance;
    }

    public <T> void execute(NimTask<T> task) {
        if (executor != null) {
            executor.execute(new NimRunnable<T>(task));
        }
    }

    private class NimRunnable<T> implements Runnable {
        private NimTask<T> task;

        public NimRunnable(NimTask<T> task) {
            this.task = task;
        }

        @Override
        public void run() {
            final T result = task.doInBackground();
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onComplete(result);
                    }
                });
            }
        }
    }

    public interface NimTask<T> {
        T doInBackground();

        void onComplete(T result);
    }
}
