package com.welvobex.sslvpn.sdk.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvobex.sslvpn.sdk.action.DownloadAllUserCertStatus;
import com.welvobex.sslvpn.sdk.action.SSLSocketAction;
import com.welvobex.sslvpn.sdk.model.UserCertLicenseStatusInfo;

import javax.net.ssl.SSLSocket;

/**
 * Opens a TLS connection and queries the status of every serial number given. The status info,
 * with its list of per-certificate maps, is posted on success.
 */
public class UserDownloadCertStatusThread extends Thread {

	private Handler handler;
	private int successWhat;
	private int failWhat;
	private String host;
	private int port;
	private String[] serialNumbers;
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
		// Failure is set first, so obj stays null unless the query returns without throwing.
		msg.what = failWhat;
		msg.obj = null;
		if (sslSocket != null) {
			try {
				
				DownloadAllUserCertStatus downloadUserCertStatus = new DownloadAllUserCertStatus();
				UserCertLicenseStatusInfo response = downloadUserCertStatus.queryLicenseStatus(sslSocket, serialNumbers);
				msg.obj = response;
				// The info is passed through as returned, so its list's size and order are whatever
				// the query produced.
				msg.what = successWhat;//下载成功
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("sslvpnlog", "get all cert status fail!");
				msg.what = failWhat;//下载失败
			}
		}
		handler.sendMessage(msg);
	}

}
