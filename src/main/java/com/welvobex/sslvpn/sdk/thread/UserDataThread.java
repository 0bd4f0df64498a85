/*
 * Fetches user data over a fresh TLS socket through JsonUserDataAction. It posts only the reply's
 * service_ext_list under successWhat, or failWhat with a null obj.
 */
package com.welvobex.sslvpn.sdk.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvobex.sslvpn.sdk.action.JsonUserDataAction;
import com.welvobex.sslvpn.sdk.action.SSLSocketAction;
import com.welvobex.sslvpn.sdk.model.UserDataRequest;
import com.welvobex.sslvpn.sdk.model.UserDataResponse;

import javax.net.ssl.SSLSocket;

public class UserDataThread extends Thread {

	private Handler handler;
	private int successWhat;
	private int failWhat;
	private String host;
	private int port;
	private UserDataRequest request;
	public UserDataThread(Handler handler, int successWhat, int failWhat, String host, int port, UserDataRequest request) {
		this.handler = handler;
		this.successWhat = successWhat;
		this.failWhat = failWhat;
		this.host = host;
		this.port = port;
		this.request = request;
	}

	
	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		SSLSocketAction sslSocketAction = new SSLSocketAction();
		SSLSocket sslSocket = null;
		try {
			sslSocket = sslSocketAction.openSslSocket(this.host,this.port);
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = failWhat;
		}
		msg.what = failWhat;
		msg.obj = null;
		if (sslSocket != null) {
			try {
				JsonUserDataAction jsonUserDataAction = new JsonUserDataAction(); 
				UserDataResponse response = jsonUserDataAction.requestUserData(sslSocket, request);
				int result = response.getResult();
				// A reply that arrives with a nonzero result leaves the failure defaults in place,
				// so the handler sees failWhat with a null obj and cannot tell it apart from a
				// connection error. For example, result 0 gives success and result 1 gives
				// failure.
				if (result == 0) {
					msg.obj = response.getService_ext_list();
					msg.what = successWhat;//获取用户数据成功
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("sslvpnlog", "send getuserdata fail!");
				msg.what = failWhat;//获取用户数据失败
			}
		}
		handler.sendMessage(msg);
	}

}
