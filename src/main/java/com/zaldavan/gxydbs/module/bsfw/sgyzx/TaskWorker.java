package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import java.util.concurrent.Executor;

/**
 * A worker that runs every task on its own executor.
 */
public class TaskWorker extends AbstractTaskWorker {
    private final TaskExecutor executor;

    public TaskWorker(TaskExecutor executor) {
        this.executor = executor;
    }

    @Override
    protected Executor selectExecutor(Task task) {
        return executor;
    }
}
