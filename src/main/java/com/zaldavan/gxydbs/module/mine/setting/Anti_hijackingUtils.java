/*
 * Runs a one-shot delayed check per Activity on one shared Timer. scheduleCheck queues a task that
 * fires after 2000 ms, hops to that activity's UI thread, and there removes itself from taskList
 * when both its own active flag and the shared enabled switch are set.
 */
package com.zaldavan.gxydbs.module.mine.setting;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Anti_hijackingUtils {
	
	private static Anti_hijackingUtils instance = null;
	private Timer timer = null;
	/* 存放计时任务集合 */
	private List<MyTimerTask> taskList = null;
	/* 是否启用检测 */
	private Boolean enabled = true;

	private Anti_hijackingUtils() {
		taskList = new ArrayList<MyTimerTask>();
		timer = new Timer();
	}

	/* 获取单例 */
	public static Anti_hijackingUtils getInstance() {
		if (instance == null) {
			instance = new Anti_hijackingUtils();
		}
		return instance;
	}

	/**
	 * 添加计时器
	 * */
	public void scheduleCheck(Activity activity) {
		MyTimerTask task = new MyTimerTask(activity);
		taskList.add(task);
		// The delay is in milliseconds; each call adds a new task, so repeated calls for one
		// activity queue several.
		timer.schedule(task, 2000L);
	}

	/**
	 * 设置是否启用检测
	 * */
	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
	
	/* 内部类 TimerTask */
	class MyTimerTask extends TimerTask {
		private boolean active = true;
		private Activity activity;

		public MyTimerTask(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// With detection disabled, the task stays in taskList after running.
					if (active && enabled) {
						taskList.remove(MyTimerTask.this);
				 	}
				}
			});
		}
	}

}
