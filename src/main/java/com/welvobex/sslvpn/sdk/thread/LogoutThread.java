/*
 * Sends a logout request on a background thread. It opens an SSL socket to host and port, passes
 * it with the LogoutReqRsp to JsonLogoutAction.logout, and posts one Handler message. The message
 * is successWhat with the returned object, or failureWhat with null obj when the socket can't be
 * opened or logout throws.
 */
package com.welvobex.sslvpn.sdk.thread;

import android.os.Handler;
import android.os.Message;

import com.welvobex.sslvpn.sdk.action.JsonLogoutAction;
import com.welvobex.sslvpn.sdk.action.SSLSocketAction;
import com.welvobex.sslvpn.sdk.model.LogoutReqRsp;

import javax.net.ssl.SSLSocket;

/**
 * 该线程用于同服务端交互登出应用的POST包。
 * 
 * 
 */
public class LogoutThread extends Thread
{
    private String host;
    private int port;
    private LogoutReqRsp logoutRequest;

    private int successWhat;
    private int failureWhat;
    private Handler handler;

    public LogoutThread(Handler handler, int successWhat, int failureWhat, String host, int port, LogoutReqRsp logoutRequest)
    {
        this.handler = handler;
        this.successWhat = successWhat;
        this.failureWhat = failureWhat;
        this.host = host;
        this.port = port;
        this.logoutRequest = logoutRequest;
    }

    @Override
    public void run()
    {
        // The message is obtained before the socket attempt, so exactly one reply reaches the
        // handler on every path.
        Message msg = handler.obtainMessage();

        SSLSocketAction sslSocketAction = new SSLSocketAction();
        SSLSocket socket = null;
        
        try
		{
			socket = sslSocketAction.openSslSocket(host,port);
		}
		catch (Exception e)
		{
            e.printStackTrace();
	        msg.what=failureWhat;
		}

        // The default is failure with no payload. Only a logout call that returns normally changes
        // it to successWhat.
        msg.what=failureWhat;
        msg.obj = null;

        if (socket != null)
        {
            try
            {
                
                JsonLogoutAction jsonLogoutAction = new JsonLogoutAction();
                
                msg.obj = jsonLogoutAction.logout(socket, logoutRequest);

                msg.what= successWhat;

            }
		    
		    catch (Exception e)
		    {
	            e.printStackTrace();
	            msg.what=failureWhat;
		    }
        }
	    handler.sendMessage(msg);
    }
}
