/*
 * Requests proxy access on a background thread. It opens an SSL socket to host and port, passes it
 * with the ProxyAccess model to ProxyAccessAction.requestProxyAccess, and posts one Handler
 * message. The message is successWhat with the returned object, or failureWhat with null obj if
 * the socket can't be opened or the request throws.
 */
package com.welvobex.sslvpn.sdk.thread;

import android.os.Handler;
import android.os.Message;

import com.welvobex.sslvpn.sdk.action.ProxyAccessAction;
import com.welvobex.sslvpn.sdk.action.SSLSocketAction;
import com.welvobex.sslvpn.sdk.model.ProxyAccess;

import javax.net.ssl.SSLSocket;

public class ProxyAccessThread extends Thread
{
	private String host;
	private int port;
	private ProxyAccess proxyAccess;
	private int successWhat;
	private int failureWhat;
	private Handler handler;

	public ProxyAccessThread(Handler handler, int successWhat,
			int failureWhat, String host, int port, ProxyAccess proxyAccess)
	{
		super();
		this.handler = handler;
		this.successWhat = successWhat;
		this.failureWhat = failureWhat;
		this.host = host;
		this.port = port;
		this.proxyAccess = proxyAccess;
	}

	@Override
	public void run()
	{
		// The message is obtained before any work, so the handler gets exactly one reply on every
		// path.
		Message msg = handler.obtainMessage();

		SSLSocketAction sslSocketAction = new SSLSocketAction();
		SSLSocket socket = null;

		try
		{
			socket = sslSocketAction.openSslSocket(host, port);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			msg.what = failureWhat;
		}

		// The message starts as failure with no payload. Only a requestProxyAccess call that
		// returns sets successWhat.
		msg.what = failureWhat;
		msg.obj = null;

		if (socket != null)
		{
			try
			{

				ProxyAccessAction jsonProxyAccessAction = new ProxyAccessAction();

				msg.obj = jsonProxyAccessAction.requestProxyAccess(socket, proxyAccess);

				msg.what = successWhat;

			}
			catch (Exception e)
			{
				e.printStackTrace();
				msg.what = failureWhat;
			}
		}

		handler.sendMessage(msg);
	}
}
