package com.welvobex.sslvpn.sdk.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvobex.sslvpn.sdk.action.DownloadUserCert;
import com.welvobex.sslvpn.sdk.action.SSLSocketAction;
import com.welvobex.sslvpn.sdk.model.UserCertDownloadInfo;

import javax.net.ssl.SSLSocket;

/**
 * Opens a TLS connection and downloads the user certificate described by the request, then posts
 * the filled-in request (result code, certificate path, user name) in obj.
 */
public class UserDownloadCertThread extends Thread {

	private Handler handler;
	private int successWhat;
	private int failWhat;
	private String host;
	private int port;
	private UserCertDownloadInfo request;
	public UserDownloadCertThread(Handler handler, int successWhat, int failWhat, String host, int port, UserCertDownloadInfo request) {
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
		// Failure is the default, so a failed connect or download both post failWhat with a null
		// obj.
		msg.what = failWhat;
		msg.obj = null;
		if (sslSocket != null) {
			try {
				DownloadUserCert downloadUserCert = new DownloadUserCert();
				UserCertDownloadInfo response = downloadUserCert.downloadUserCert(sslSocket, request);

				msg.obj = response;
				// Success reflects only that no exception was thrown. The result code is not
				// checked here.
				msg.what = successWhat;//下载成功
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("sslvpnlog", "send user download cert fail!");
				msg.what = failWhat;//下载失败
			}
		}
		handler.sendMessage(msg);
	}

}
