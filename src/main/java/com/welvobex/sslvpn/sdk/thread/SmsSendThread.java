/*
 * Opens a TLS socket to host and port, sends the SMS request through JsonSmsSendAction, and posts
 * a single Message to the handler. It sends successWhat with the SmsSend reply in obj, or failWhat
 * with a null obj. All inputs come from the constructor, so each instance sends one fixed request.
 */
package com.welvobex.sslvpn.sdk.thread;

import android.os.Handler;
import android.os.Message;

import com.welvobex.sslvpn.sdk.action.JsonSmsSendAction;
import com.welvobex.sslvpn.sdk.action.SSLSocketAction;
import com.welvobex.sslvpn.sdk.model.SmsSend;

import javax.net.ssl.SSLSocket;

public class SmsSendThread extends Thread {

	private Handler handler;
	private int successWhat;
	private int failWhat;
	private String host;
	private int port;
	private SmsSend request;
	public SmsSendThread(Handler handler, int successWhat, int failWhat, String host, int port, SmsSend request) {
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
		
		// Failure with no payload is the default. It changes only when the socket opened and
		// sendSms returned without throwing.
		msg.what = failWhat;
		msg.obj = null;
		if (sslSocket != null) {
			try {
				JsonSmsSendAction jsonSmsSendAction = new JsonSmsSendAction();
				SmsSend response = jsonSmsSendAction
						.sendSms(sslSocket, request);
				msg.obj = response;
				msg.what = successWhat;//发送短信请求成功
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = failWhat;//发送短信请求失败
			}
		}
		handler.sendMessage(msg);
	}

}
