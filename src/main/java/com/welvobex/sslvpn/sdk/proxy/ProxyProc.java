/*
 * Accepts local client connections on a listening socket and requests an SSL connection for each
 * one. AccessHandler supplies serverSocket and proxyMode and then calls acceptLoop. Each accepted
 * socket goes to requestAccess, which starts a ProxyAccessThread that is given accessHandler and
 * the codes 0 and 1. AccessHandler starts a LocalProxy on code 0.
 */
package com.welvobex.sslvpn.sdk.proxy;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.welvobex.sslvpn.sdk.model.ProxyAccess;
import com.welvobex.sslvpn.sdk.model.ServiceExt;
import com.welvobex.sslvpn.sdk.thread.ProxyAccessThread;
import com.welvobex.sslvpn.sdk.tool.VpnContext;

import java.net.ServerSocket;
import java.net.Socket;

public class ProxyProc {

	/**
	 * okMessage and failMessage are the what codes AccessHandler sends to handler after setup
	 * succeeds or fails.
	 */
	int okMessage;
	int failMessage;
	Handler handler;
	LocalProxy.ProxyHook hook;

	int proxyMode;
	ServerSocket serverSocket;
	private boolean running;
	private Socket localSocket;
	private VpnContext vpnContext;
	private ServiceExt serviceExt;
	private String remotePort;
	private Handler accessHandler;
	Context context;

	void acceptLoop() {
		new Thread() {
			@Override
			public void run() {
				// running is checked only between accepts. Accept exceptions are printed and the
				// loop goes on.
				while (running) {
					try {
						localSocket = serverSocket.accept();
						if (localSocket != null) {
							requestAccess(localSocket);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	void requestAccess(Socket localSocket) {
		Log.d("ProxyProc", " start Get Ssl socket!");

		ProxyAccess proxy = new ProxyAccess();
		proxy.setLocalClient(localSocket);
		// The ticket comes from getKey and the user name from getAddress. Version, extension flag,
		// compression and count are all sent as 0.
		proxy.setTicket(vpnContext.getKey());// set key
		proxy.setUserName(vpnContext.getAddress());
		proxy.setVersion(0);
		proxy.setExtflag(0);
		proxy.setServiceID(serviceExt.getId());
		proxy.setServerName(serviceExt.getServer_name());
		proxy.setServerIP(serviceExt.getIp_list());
		proxy.setPort(remotePort);
		proxy.setCompress(0);
		proxy.setCnt(0);

		// 0 and 1 match the cases AccessHandler handles as the access result and the SSL socket
		// failure.
		ProxyAccessThread at = new ProxyAccessThread(accessHandler, 0, 1,
				vpnContext.getAccount(), vpnContext.getPort(), proxy);
		at.start();
	}

}
