/*
 * Runs UpdateManager.checkUpdate for the given server off the main thread and always posts what
 * 0x131 with the returned map in obj, whatever that map holds. The receiver must inspect the map
 * itself.
 */
package com.welvobex.sslvpn.sdk.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvobex.sslvpn.sdk.services.UpdateManager;

import java.util.Map;

public class UpdateSoftThread extends Thread {

	private Handler handler;
	private String ip;
	private Context context;
	private String port;
			
	@Override
	public void run() {
		Map<String, Object> map = UpdateManager.checkUpdate(context, null, ip, port);
		Message msg = handler.obtainMessage();
		msg.what = 0x131;
		msg.obj = map;
		Log.d("sslvpnlog", "send message UPDATE_SOFT_YES!");
		handler.sendMessage(msg);
	}

}
