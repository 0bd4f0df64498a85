/*
 * Forwards each content change notice as an empty message with what value 1 to the handler given
 * at construction, which also dispatches the notice itself.
 */
package com.zaldavan.orm.base.db;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.zaldavan.orm.base.annotation.NotProguard;

/**
 * 数据变更监听
 *
 */
@NotProguard
public class IContentObserver extends ContentObserver {
	private Handler handler;

	public IContentObserver(Context context, Handler handler) {
		super(handler);
		this.handler = handler;
	}

	/**
	 * 数据变化时发送消息
	 */
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		handler.sendEmptyMessage(1);
	}
}
