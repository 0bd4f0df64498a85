/*
 * Schedules keyed tasks with their arguments, counts them and cancels them all.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

public interface TaskScheduler {
    Task schedule(boolean autoRemove, String key, Task task, Object... args);

    int getTaskCount();

    void cancelAll();
}
