/*
 * Submits a user certificate application over a fresh TLS socket through ApplyUserCert. It posts
 * successWhat with the server's integer result code in obj, or failWhat with a null obj when
 * connecting or submitting throws.
 */
package com.welvobex.sslvpn.sdk.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvobex.sslvpn.sdk.action.ApplyUserCert;
import com.welvobex.sslvpn.sdk.action.SSLSocketAction;
import com.welvobex.sslvpn.sdk.model.UserCertApplyInfo;

import javax.net.ssl.SSLSocket;

public class UserApplyCertThread extends Thread {

	private Handler handler;
	private int successWhat;
	private int failWhat;
	private String host;
	private int port;
	private UserCertApplyInfo request;
	public UserApplyCertThread(Handler handler, int successWhat, int failWhat, String host, int port, UserCertApplyInfo request) {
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
				ApplyUserCert applyUserCert = new ApplyUserCert();
				int response = 0 ;
				response = applyUserCert.applyUserCert(sslSocket, request).getResult();

				// obj holds a boxed Integer, not the reply object. Success means only that no
				// exception was thrown, so a nonzero result code still arrives under successWhat
				// and the receiver must check it.
				msg.obj = response;
				msg.what = successWhat;//证书提交成功
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("sslvpnlog", "send user apply cert fail!");
				msg.what = failWhat;//证书提交失败
			}
		}
		handler.sendMessage(msg);
	}

}
