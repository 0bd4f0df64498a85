/*
 * Opens a TLS socket to host and port on this worker thread, sends the host-bind request over it
 * through JsonPutHostBindAction, and posts exactly one Message to the handler. That message
 * carries successWhat with the returned PutHostBind in obj, or failWhat with a null obj.
 */
package com.welvobex.sslvpn.sdk.thread;

import android.os.Handler;
import android.os.Message;

import com.welvobex.sslvpn.sdk.action.JsonPutHostBindAction;
import com.welvobex.sslvpn.sdk.action.SSLSocketAction;
import com.welvobex.sslvpn.sdk.model.PutHostBind;

import javax.net.ssl.SSLSocket;

public class PutHostBindThread extends Thread {
	private Handler handler;
	private int successWhat;
	private int failWhat;
	private String host;
	private int port;
	private PutHostBind request;

	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		SSLSocketAction sslSocketAction = new SSLSocketAction();
		SSLSocket sslSocket = null;

		try {
			sslSocket = sslSocketAction.openSslSocket(this.host, this.port);
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = failWhat;
		}

		// Failure with no payload is the default. It changes only when the socket opened and
		// putHostBind returned without throwing.
		msg.what = failWhat;
		msg.obj = null;
		if (sslSocket != null) {
			try {
				JsonPutHostBindAction jsonHostAction = new JsonPutHostBindAction();
				PutHostBind response = jsonHostAction.putHostBind(sslSocket,
						request);
				msg.obj = response;
				msg.what = successWhat;
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = failWhat;
			}
		}
		handler.sendMessage(msg);
	}
}
