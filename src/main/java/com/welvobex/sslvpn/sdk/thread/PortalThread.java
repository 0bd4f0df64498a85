/*
 * Opens an SSL socket to host and port and calls JsonGetPortalAction.getPortal with the socket,
 * host and FlowDB, then posts the result to the handler. Success posts successWhat with
 * getPortal's return value. A socket failure or a throwing call posts failureWhat with null obj,
 * and an interrupted thread posts nothing. It does the same work as GetNetworkThread, but takes
 * its values through the constructor.
 */
package com.welvobex.sslvpn.sdk.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvobex.sslvpn.sdk.action.JsonGetPortalAction;
import com.welvobex.sslvpn.sdk.action.SSLSocketAction;
import com.welvobex.sslvpn.sdk.services.FlowDB;

import javax.net.ssl.SSLSocket;

/**
 * 该线程用于获取控制通道、数据转发通道的远程端口、远程地址，以便于后面为其建立socket连接。
 *
 */
public class PortalThread extends Thread
{
	private String host;
	private int port;
	private int successWhat;
	private int failureWhat;
	private Handler handler;
	private FlowDB flowDb;

	public PortalThread(Handler handler, int successWhat, int failureWhat, String host, int port, FlowDB flowDb) {
		this.handler = handler;
		this.successWhat = successWhat;
		this.failureWhat = failureWhat;
		this.host = host;
		this.port = port;
		this.flowDb = flowDb;
	}

	@Override
	public void run()
	{
		Log.d("sslvpnlog", "PortalThread is run!");

		// The message is taken up front, so each path that isn't interrupted ends in exactly one
		// send.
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

		// The message defaults to failure with no payload. Only a getPortal call that returns
		// switches it to successWhat.
		msg.what = failureWhat;
		msg.obj = null;

		if (socket != null)
		{
			try
			{
				JsonGetPortalAction jsonGetPortalAction = new JsonGetPortalAction();

				msg.obj =jsonGetPortalAction.getPortal(socket, host, flowDb);
				msg.what = successWhat;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				msg.what = failureWhat;
			}
		}

		// The interrupt is checked after the request completes, so it only stops delivery of the
		// result.
		if (this.isInterrupted())
		{
			Log.d("sslvpnlog", "user kill PortalThread!");
			return;
		}

		handler.sendMessage(msg);

		Log.d("sslvpnlog", "PortalThread is over!");
	}
}
