/*
 * Opens a TLS socket to host and port off the calling thread and hands the open SSLSocket itself
 * to the handler in obj under successWhat, so the receiver takes over using and closing it.
 * failWhat with a null obj means the open threw or returned null.
 */
package com.welvobex.sslvpn.sdk.thread;

import android.os.Handler;
import android.os.Message;

import com.welvobex.sslvpn.sdk.action.SSLSocketAction;

import javax.net.ssl.SSLSocket;

public class SSLSocketThread extends Thread {

	private Handler handler;
	private int successWhat;
	private int failWhat;
	private String host;
	private int port;
	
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
			msg.what = successWhat;
			msg.obj = sslSocket;
		}
		handler.sendMessage(msg);
	}

}
