/*
 * Holds tasks: registers them, unregisters them, lists them and counts them.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import java.util.Collection;

public interface TaskRegistry {
    Task registerTask(Task task);

    Task unregisterTask(Task task);

    Collection<Task> getAllTasks();

    int getTaskCount();
}
