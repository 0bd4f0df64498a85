/*
 * Sends one heartbeat on a background thread. Each run opens a new SSL socket to host and port,
 * passes it with the HeartBeat model to JsonHeartBeatAction.heartBeat, and posts one Handler
 * message. The message is successWhat with the returned object, or failureWhat with null obj if
 * the socket can't be opened or the call throws.
 */
package com.welvobex.sslvpn.sdk.thread;

import android.os.Handler;
import android.os.Message;

import com.welvobex.sslvpn.sdk.action.JsonHeartBeatAction;
import com.welvobex.sslvpn.sdk.action.SSLSocketAction;
import com.welvobex.sslvpn.sdk.model.HeartBeat;

import javax.net.ssl.SSLSocket;

public class HeartBeatThread extends Thread
{
    private String host;
    private int port;
    private HeartBeat heartBeat;
    private int successWhat;
    private int failureWhat;
    private Handler handler;

    public HeartBeatThread(Handler handler, int successWhat, int failureWhat, String host, int port, HeartBeat heartBeat)
    {
        this.handler = handler;
        this.successWhat = successWhat;
        this.failureWhat = failureWhat;
        this.host = host;
        this.port = port;
        this.heartBeat = heartBeat;
    }

    @Override
    public void run()
    {
        // The message is obtained up front, so exactly one reply is posted whatever happens below.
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

        // The default is failure with no payload. Only a heartBeat call that returns changes it to
        // successWhat.
        msg.what=failureWhat;
        msg.obj = null;

        if (socket != null)
        {
            try
            {
                
                JsonHeartBeatAction jsonHeartBeatAction = new JsonHeartBeatAction();
                
                msg.obj = jsonHeartBeatAction.heartBeat(socket, heartBeat);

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
