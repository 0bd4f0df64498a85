/*
 * Runs one delete-service request on a background thread. It opens a fresh SSL socket to host and
 * port, passes it with the DeleteService model to JsonDeleteServiceAction.deleteService, and posts
 * one Handler message. Success sends successWhat with the returned object. A socket that fails to
 * open or a call that throws sends failureWhat with null obj.
 */
package com.welvobex.sslvpn.sdk.thread;

import android.os.Handler;
import android.os.Message;

import com.welvobex.sslvpn.sdk.action.JsonDeleteServiceAction;
import com.welvobex.sslvpn.sdk.action.SSLSocketAction;
import com.welvobex.sslvpn.sdk.model.DeleteService;

import javax.net.ssl.SSLSocket;

public class DeleteServiceThread extends Thread
{
    private String host;
    private int port;
    private DeleteService deleteService;
    private int successWhat;
    private int failureWhat;
    private Handler handler;

    public DeleteServiceThread(Handler handler, int successWhat, int failureWhat, String host, int port, DeleteService deleteService)
    {
        this.handler = handler;
        this.successWhat = successWhat;
        this.failureWhat = failureWhat;
        this.host = host;
        this.port = port;
        this.deleteService = deleteService;
    }

    @Override
    public void run()
    {
        // The message is taken before the socket attempt, so the handler always gets exactly one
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

        // The message defaults to failure with no payload. Only a deleteService call that returns
        // normally changes it to successWhat.
        msg.what=failureWhat;
        msg.obj = null;

        if (socket != null)
        {
            try
            {
                
                JsonDeleteServiceAction jsonDeleteServiceAction = new JsonDeleteServiceAction();
                
                msg.obj = jsonDeleteServiceAction.deleteService(socket, deleteService);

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
