/*
 * Runs one apply-service request on a background thread. It opens an SSL socket to host and port
 * through SSLSocketAction, passes the socket and the ApplyService model to
 * JsonApplyServiceAction.applyService, and reports through a single Handler message. Success sends
 * successWhat with the returned object as obj. If the socket can't be opened or the call throws,
 * it sends failureWhat with a null obj.
 */
package com.welvobex.sslvpn.sdk.thread;

import android.os.Handler;
import android.os.Message;

import com.welvobex.sslvpn.sdk.action.JsonApplyServiceAction;
import com.welvobex.sslvpn.sdk.action.SSLSocketAction;
import com.welvobex.sslvpn.sdk.model.ApplyService;

import javax.net.ssl.SSLSocket;

public class ApplyServiceThread extends Thread
{
    private String host;
    private int port;
    private ApplyService applyService;
    private int successWhat;
    private int failureWhat;
    private Handler handler;

    public ApplyServiceThread(Handler handler, int successWhat, int failureWhat, String host, int port, ApplyService applyService)
    {
        this.handler = handler;
        this.successWhat = successWhat;
        this.failureWhat = failureWhat;
        this.host = host;
        this.port = port;
        this.applyService = applyService;
    }

    @Override
    public void run()
    {
        // The message is obtained before any work, so exactly one message reaches the handler on
        // every path.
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

        // The result starts as failure with no payload. Only an opened socket followed by an
        // applyService call that returns switches it to successWhat.
        msg.what=failureWhat;
        msg.obj = null;

        if (socket != null)
        {
            try
            {
                
                JsonApplyServiceAction jsonApplyServiceAction = new JsonApplyServiceAction();
                
                msg.obj = jsonApplyServiceAction.applyService(socket, applyService);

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
