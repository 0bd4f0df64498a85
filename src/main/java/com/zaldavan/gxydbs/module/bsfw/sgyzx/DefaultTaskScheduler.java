/*
 * Runs at most one registered task per key. schedule gives the task its info, a fresh state and
 * the callback handler, registers it, and passes it to the worker only if the registry accepted
 * it. When the worker reports a task finished in the background, the task is unregistered.
 * cancelAll works on a snapshot of the registry, so it can unregister tasks while it loops.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.os.Handler;
import android.os.Looper;

import java.util.Collection;

/**
 *
 * 默认的任务调度器
 *
 */
public class DefaultTaskScheduler implements TaskScheduler{

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final AbstractTaskWorker worker;
	private final TaskRegistry registry = new DefaultTaskRegistry();
	private final Handler handler;
	private final AbstractTaskWorker.ExecuteCallback executeCallback = new AbstractTaskWorker.ExecuteCallback() {

		@Override
		public void onFinished(Task task, boolean inBackground) {
			if(inBackground){
				removeTask(task);
			}
		}
	};

	public DefaultTaskScheduler(AbstractTaskWorker worker){
		this(worker,mainHandler);
	}

	public DefaultTaskScheduler(AbstractTaskWorker worker,Handler handler){
		// executeCallback is a field initializer, so it is already set when it is passed to the
		// worker here.
		worker.setCallback(executeCallback);
		this.worker = worker;
		this.handler = handler;
	}
	@Override
	public Task schedule(boolean autoRemove, String key, Task task,Object ... args) {
		task.info = new Task.Info(autoRemove, key, args);
		task.state = new Task.State();
		task.handler = handler;

		Task exist = registry.registerTask(task);
		// If the key is already in use, this task does not run and the caller gets the earlier
		// task instead.
		if(task == exist){
			worker.execute(task);
		}

		return exist;
	}

	public void removeTask(Task task) {
		registry.unregisterTask(task);
	}

	@Override
	public int getTaskCount() {
		return registry.getTaskCount();
	}

	/**
	 * 取消所有
	 */
	@Override
	public void cancelAll(){
		Collection<Task> tasks = registry.getAllTasks();
		
		for(Task task : tasks){
			if(task.getStatus() > 0){
				registry.unregisterTask(task);
			}
			task.cancel();
		}
	}
}
