/*
 * Submits a LoginChoice on a background thread. It opens an SSL socket to host and port, passes it
 * to JsonLoginAction.submitLoginChoice, and posts one Handler message. The message is successWhat
 * with the returned object, or failureWhat with null obj when the socket can't be opened or the
 * call throws.
 */
package com.welvobex.sslvpn.sdk.thread;

import android.os.Handler;
import android.os.Message;

import com.welvobex.sslvpn.sdk.action.JsonLoginAction;
import com.welvobex.sslvpn.sdk.action.SSLSocketAction;
import com.welvobex.sslvpn.sdk.model.LoginChoice;

import javax.net.ssl.SSLSocket;

/**
 * 该线程用于登录验证时，发送登录验证POST包到服务端。
 *
 */
public class LoginChoiceThread extends Thread
{
    private String host;
    private int port;
    private LoginChoice loginChoice;
    private int successWhat;
    private int failureWhat;
    private Handler handler;

    @Override
    public void run()
    {
        // The message is taken before any network work, so the handler always gets exactly one
        // reply.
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

        // The message defaults to failure with no payload. Only a submitLoginChoice call that
        // returns normally switches it to successWhat.
        msg.what=failureWhat;
        msg.obj = null;

        if (socket != null)
        {
            try
            {
                
                JsonLoginAction jsonLoginAction = new JsonLoginAction();
                
                msg.obj = jsonLoginAction.submitLoginChoice(socket, loginChoice);

                msg.what=successWhat;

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
