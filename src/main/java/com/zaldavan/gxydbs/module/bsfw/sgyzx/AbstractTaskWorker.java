/*
 * Runs a Task on an executor. execute wraps task.perform() in a Runnable, and after perform
 * returns, any callback set at that moment gets onFinished with the result on the executor's
 * thread.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import java.util.concurrent.Executor;

public abstract class AbstractTaskWorker {
    private ExecuteCallback callback;

    public void setCallback(ExecuteCallback callback) {
        this.callback = callback;
    }

    public void execute(Task task) {
        this.resolveExecutor(task).execute(this.createRunnable(task));
    }

    private final Executor resolveExecutor(Task task) {
        // A subclass executor is used only if customExecutor is set and selectExecutor returns
        // non-null; otherwise the default executor is used.
        if (task.config.customExecutor) {
            Executor executor = this.selectExecutor(task);
            if (executor != null) {
                return executor;
            }
        }
        return TaskExecutor.defaultExecutor;
    }

    private final Runnable createRunnable(final Task task) {
        return new Runnable() {
            public void run() {
                boolean success = task.perform();
                if (AbstractTaskWorker.this.callback != null) {
                    AbstractTaskWorker.this.callback.onFinished(task, success);
                }
            }
        };
    }

    protected abstract Executor selectExecutor(Task task);

    public interface ExecuteCallback {
        void onFinished(Task task, boolean success);
    }
}
