/*
 * Connects a TaskManager to a DefaultTaskScheduler, using a DefaultTaskWorker unless a worker is
 * passed in.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

/**
 *
 * 默认的任务管理
 *
 */
public class DefaultTaskManager extends TaskManager{

	public DefaultTaskManager(){
		this(new DefaultTaskWorker());
	}

	public DefaultTaskManager(AbstractTaskWorker worker){
		super(new DefaultTaskScheduler(worker));
	}
}
