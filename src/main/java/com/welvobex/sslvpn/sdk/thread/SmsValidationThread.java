/*
 * Opens a TLS socket, submits the SMS validation request through JsonSmsValidationAction, and
 * reports the outcome to the handler. It posts successWhat with the SmsValidation reply in obj, or
 * failWhat with a null obj. The result is dropped if the thread was interrupted before posting.
 */
package com.welvobex.sslvpn.sdk.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvobex.sslvpn.sdk.action.JsonSmsValidationAction;
import com.welvobex.sslvpn.sdk.action.SSLSocketAction;
import com.welvobex.sslvpn.sdk.model.SmsValidation;

import javax.net.ssl.SSLSocket;

public class SmsValidationThread extends Thread {

	private Handler handler;
	private int successWhat;
	private int failWhat;
	private String host;
	private int port;
	private SmsValidation request;
	public SmsValidationThread(Handler handler, int successWhat, int failWhat, String host, int port, SmsValidation request) {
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
				JsonSmsValidationAction jsonSmsValidationAction = 
						new JsonSmsValidationAction();
				SmsValidation response = jsonSmsValidationAction
						.validateSms(sslSocket, request);
				msg.obj = response;
				msg.what = successWhat;//验证成功
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = failWhat;//验证失败
			}
		}
		// The interrupt flag is checked only after the network work finishes, so interrupting does
		// not cut the exchange short. It only stops the message from reaching the handler, which
		// then gets nothing at all for this request.
		if (isInterrupted()) {
			Log.d("sslvpnlog", "user kill SmsValidationThread");
			return;
		}
		handler.sendMessage(msg);
	}

}
