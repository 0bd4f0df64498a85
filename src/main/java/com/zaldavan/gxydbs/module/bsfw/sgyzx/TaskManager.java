package com.zaldavan.gxydbs.module.bsfw.sgyzx;

/**
 * Hands tasks to its scheduler.
 */
public class TaskManager {
    protected final TaskScheduler scheduler;

    public TaskManager(TaskScheduler scheduler) {
        this.scheduler = scheduler;
    }
}
