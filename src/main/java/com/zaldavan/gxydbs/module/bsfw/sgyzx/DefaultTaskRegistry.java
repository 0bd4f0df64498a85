/*
 * Keeps tasks in a map keyed by Task.getKey() and locks on that map for every access. The first
 * task registered under a key wins, and later ones get that existing task back.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class DefaultTaskRegistry implements TaskRegistry{

	public HashMap<String, Task> tasks = new HashMap<>();
	
	@Override
	public Task registerTask(Task task) {
		Task t;
		
		String key = task.getKey();
		
		synchronized (tasks) {
			Task exist = tasks.get(key);
			if(exist == null){
				tasks.put(key, task);
				t = task;
			}else{
				t = exist;
			}
		}
		
		return t;
	}

	@Override
	public Task unregisterTask(Task task) {
		Task t;
		
		String key = task.getKey();
		
		synchronized (tasks) {
			// Removal goes by key alone, so passing any task with the same key removes the
			// registered one.
			t = tasks.remove(key);
		}
		
		return t;
	}

	@Override
	public Collection<Task> getAllTasks(){
		
		Collection<Task> all;
		
		synchronized (tasks) {
			// Returns a copy, so callers can iterate while other threads register or remove tasks.
			all = new ArrayList<>(tasks.values());
		}
		
		return all;
	}
	
	@Override
	public int getTaskCount() {
		int c;
		
		synchronized (tasks) {
			c = tasks.size();
		}

		return c;
	}
}
