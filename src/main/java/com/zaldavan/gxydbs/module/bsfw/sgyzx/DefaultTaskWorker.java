/*
 * Builds a TaskWorker over a TaskExecutor named "ZGTW#" plus the worker name, so the default
 * becomes "ZGTW#Default". The executor uses DEFAULT_CONFIG unless a config is given.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

/**
 *
 * 默认的任务工作器
 *
 */
public class DefaultTaskWorker extends TaskWorker{

	public DefaultTaskWorker(){
		this("Default");
	}

	public DefaultTaskWorker(String name){
		this(name,TaskExecutor.DEFAULT_CONFIG);
	}

	public DefaultTaskWorker(String name,TaskExecutor.Config config){
		super(new TaskExecutor("ZGTW#"+name, config));
	}
}
