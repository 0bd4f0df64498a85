/*
 * Lets a task report progress and results through its own private TaskObservable, naming itself as
 * the source of each notification.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

public abstract class ObservableTask extends Task {
    private TaskObservable observable = new TaskObservable();

    protected final void dispatchProgress(Object[] value) {
        observable.notifyProgress(this, value);
    }

    protected final void dispatchResult(Object[] value) {
        observable.notifyResult(this, value);
    }
}
