/*
 * Runs a secondary authentication step over a fresh TLS socket by sending the SubAuth request
 * through JsonSubAuthAction. The handler receives successWhat with the reply in obj, or failWhat
 * with a null obj.
 */
package com.welvobex.sslvpn.sdk.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvobex.sslvpn.sdk.action.JsonSubAuthAction;
import com.welvobex.sslvpn.sdk.action.SSLSocketAction;
import com.welvobex.sslvpn.sdk.model.SubAuth;

import javax.net.ssl.SSLSocket;

public class SubAuthThread extends Thread {

	private Handler handler;
	private int successWhat;
	private int failWhat;
	private String host;
	private int port;
	private SubAuth request;
	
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
			msg.obj = null;
		}
		msg.what = failWhat;
		msg.obj = null;
		if (sslSocket != null) {
			try {
				JsonSubAuthAction jsonSubAuthAction = new JsonSubAuthAction();
				SubAuth response = jsonSubAuthAction
						.requestSubAuth(sslSocket, request);
				msg.obj = response;
				msg.what = successWhat;//认证成功
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = failWhat;//认证失败
				msg.obj = null;
			}
		}
		// If the thread was interrupted while connecting or authenticating, the outcome is
		// discarded and no message is sent. The handler must not wait on one after calling
		// interrupt.
		if (isInterrupted()) {
			Log.d("sslvpnlog", "user kill SubAuthThread");
			return;
		}
		handler.sendMessage(msg);
	}

}
