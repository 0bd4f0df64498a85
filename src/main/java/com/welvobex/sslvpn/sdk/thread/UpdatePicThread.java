/*
 * Compares the icon definition JSON on the server with the local def.json by their integer version
 * fields and posts one of three codes. It sends 0xa7 with the server JSON string in obj when the
 * versions differ, 0xa6 when they match or the server returned null, and 0xa9 when anything
 * throws.
 */
package com.welvobex.sslvpn.sdk.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvobex.sslvpn.sdk.services.GetAssertInfo;

import org.json.JSONObject;
import org.json.JSONTokener;

public class UpdatePicThread extends Thread {

	private Handler handler;
	private String ip;
	private String port;
	
	@Override
	public void run() {
		Message msg = handler.obtainMessage();

		GetAssertInfo info = new GetAssertInfo();
		String jSon_service = null;
		try {
			jSon_service = info.fetchDefinitionJson(ip,port);
			String jSon_local  = info.readLocalPic("def.json");
			if (jSon_service == null) {
				Log.d("jsoninfo", "server JSon file is null");
				info.readLocalPic("def.json");
				msg.what = 0xa6 ;//线程处理完成，服务器无更新。
				handler.sendMessage(msg);
				return;
			}
			Log.d("jsoninfo", "service jSon:"+jSon_service+"\nlocal jSon:"+jSon_local);
			JSONTokener service = new JSONTokener(jSon_service);
			JSONObject jo_service = (JSONObject) service.nextValue();
			int version_service = jo_service.getInt("version");
			
				JSONTokener local = new JSONTokener(jSon_local);
				JSONObject jo_local = (JSONObject) local.nextValue();
				int version_local = jo_local.getInt("version");
				//服务器版本号和本地版本号对比
				if (version_service != version_local) {
					msg.what = 0xa7;//服务器上有新的图标可供使用
					msg.obj = jSon_service;
				} else {
					msg.what = 0xa6;//服务器上的图片与本地一样无需更新
				}
			handler.sendMessage(msg);
		} catch (Exception e) {
			Log.d("jsoninfo", "jSon Error:"+e.toString());
			e.printStackTrace();
			// Also reached when a top-level value is not an object, because the cast throws, or
			// when the version key is missing or not an integer, because getInt throws.
			msg.what = 0xa9;
			handler.sendMessage(msg);
		}
	}

}
