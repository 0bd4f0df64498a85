/*
 * Refreshes NetworkUtil's shared connected flag and network type on every broadcast received,
 * whatever the intent's action.
 */
package com.zaldavan.orm.base.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 网络监听类
 */
public class NetworkReceiver extends BroadcastReceiver {

	/**
	 * 收到广播时刷新当前网络状态
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkUtil.getNetworkInfo(context);
	}

}
