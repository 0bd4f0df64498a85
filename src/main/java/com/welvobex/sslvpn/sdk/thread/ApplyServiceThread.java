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

    @Override
    public void run()
    {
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
