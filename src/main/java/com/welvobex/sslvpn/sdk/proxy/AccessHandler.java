/*
 * Receives messages on this handler's looper and acts on them for one ProxyProc. Code 2 delivers
 * the listening socket and mode, starts the accept loop and reports okMessage with the ProxyProc
 * to its handler. Code 3 reports failMessage. Code 0 turns a finished access request into a
 * running LocalProxy, and code 1 is only logged.
 */
package com.welvobex.sslvpn.sdk.proxy;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvobex.sslvpn.sdk.model.ProxyAccess;
import com.welvobex.sslvpn.sdk.services.FlowDB;

import java.net.ServerSocket;

class AccessHandler extends Handler {
	/**
	 * Cases 0, 2 and 3 dereference this, so it must be set before those messages arrive.
	 */
	ProxyProc proxy;

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 0:
			ProxyAccess proxyAccess = (ProxyAccess) msg.obj;
			// get the result of getting ssl socket thread, int res=0 means OK
			int res = proxyAccess.getResult();

			// A nonzero result is only logged; the proxy below still starts with whatever sockets
			// the ProxyAccess holds.
			if (res != 0) {
				Log.i("ProxyProc", "proxy access result error!");
			}
			
			LocalProxy x = new LocalProxy(proxyAccess.getSslSocket(), proxyAccess.getLocalClient(), new FlowDB(proxy.context),proxy.hook);
			x.start();

			break;
		case 1:
			Log.i("ProxyProc", "Get SSL Socket fail!");
			break;
		case 2:
			// get the local work port
			proxy.serverSocket = (ServerSocket) msg.obj;

			proxy.proxyMode = msg.arg1;
			proxy.acceptLoop();

			// return ProxyProc instance by Handler message.
			Message message = proxy.handler.obtainMessage();
			message.obj = proxy;
			message.what = proxy.okMessage;
			proxy.handler.sendMessage(message);
			break;
		case 3:
			Log.i("ProxyProc", "Get Local Socket fail, ProxyProc exit!");
			proxy.handler.sendEmptyMessage(proxy.failMessage);
			break;
		default:
			break;
		}
	}
}
