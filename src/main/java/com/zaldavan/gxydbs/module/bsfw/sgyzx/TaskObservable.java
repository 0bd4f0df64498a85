/*
 * Passes a task's progress or result values to each observer from getItems, synchronously on the
 * caller's thread.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

/**
 * Tells a task's observers of its progress and result.
 */
public class TaskObservable extends Observable<TaskObservable.TaskObserver> {

    public interface TaskObserver {
        void onProgress(Task task, Object[] value);

        void onResult(Task task, Object[] value);
    }

    public void notifyProgress(Task task, Object[] value) {
        for (TaskObserver observer : getItems()) {
            observer.onProgress(task, value);
        }
    }

    public void notifyResult(Task task, Object[] value) {
        for (TaskObserver observer : getItems()) {
            observer.onResult(task, value);
        }
    }
}
