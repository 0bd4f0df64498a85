/*
 * Holds a lazily created Handler on the main looper. The constructor is private, so access goes
 * through the static getter.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;

/**
 *
 * 处理器工具类，负责获取主线程处理器
 *
 */
public final class Handlers {

	
	private final HashMap<String, HandlerThread> threads = new HashMap<>();
	
	
	
	private static Handler mainHandler;
	/**
	 * 获取主线程处理器
	 * @param context
	 * @return
	 */
	public static final Handler getMainHandler(Context context){

		// The handler is built on the first call from that context's main looper; later calls
		// return the same handler and ignore their context.
		if(mainHandler == null){
			mainHandler = new Handler(context.getMainLooper());
		}

		return mainHandler;
	}
	
	

	private Handlers(){
		
	}
}
