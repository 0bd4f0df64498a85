/*
 * Changes the user's password over a fresh TLS socket and chooses the request format from the
 * shared UpdateManager.sealVersionServer flag: UpdatePasswordAction when it is set,
 * JsonUpdatePasswordAction otherwise. The handler receives successWhat with the UpdatePassword
 * reply in obj, or failWhat with a null obj. It receives nothing if the thread was interrupted.
 */
package com.welvobex.sslvpn.sdk.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvobex.sslvpn.sdk.action.JsonUpdatePasswordAction;
import com.welvobex.sslvpn.sdk.action.SSLSocketAction;
import com.welvobex.sslvpn.sdk.action.UpdatePasswordAction;
import com.welvobex.sslvpn.sdk.model.UpdatePassword;
import com.welvobex.sslvpn.sdk.services.UpdateManager;

import javax.net.ssl.SSLSocket;

public class UpdatePasswordThread extends Thread {

	private Handler handler;
	private int successWhat;
	private int failWhat;
	private String host;
	private int port;
	private UpdatePassword request;
	public UpdatePasswordThread(Handler handler, int successWhat, int failWhat, String host, int port, UpdatePassword request) {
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
			msg.obj = null;
		}
		msg.what = failWhat;
		msg.obj = null;
		if (sslSocket != null) {
			try {
				UpdatePassword response = null;
				// The static flag is read at this moment, so it must already match the connected
				// server before the thread starts. Both branches take the same socket and request
				// and return the same type, so the code after them does not depend on which one
				// ran.
				if (UpdateManager.sealVersionServer) {					
					UpdatePasswordAction updatePasswordAction = new UpdatePasswordAction();
					response = updatePasswordAction.updatePassword(sslSocket, request);
					Log.i("changePasswd", "change passwd for seal!");

				}else{
					JsonUpdatePasswordAction jsonUpdatePasswordAction = new JsonUpdatePasswordAction();
					response = jsonUpdatePasswordAction.requestPasswordUpdate(sslSocket, request);
					Log.i("changePasswd", "change passwd for darwin!");
				}
				
				msg.obj = response;
				msg.what = successWhat;//修改密码成功
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = failWhat;//修改密码失败
				msg.obj = null;
			}
		}
		// Checked only after the exchange, so an interrupt suppresses the message but does not
		// stop a request that was already sent.
		if (isInterrupted()) {
			Log.d("sslvpnlog", "user kill UpdatePasswordThread");
			return;
		}
		handler.sendMessage(msg);
	}

}
