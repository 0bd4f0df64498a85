package com.welvobex.sslvpn.sdk.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvobex.sslvpn.sdk.action.JsonLoginAction;

import javax.net.ssl.SSLSocket;

public class CertificateLoginThread extends Thread
{
    private SSLSocket sock;
    private int successWhat;
    private int failureWhat;
    private Handler handler;

    @Override
    public void run()
    {
        Message msg = handler.obtainMessage();

        msg.what=failureWhat;
        msg.obj = null;

        if (sock != null)
        {
            try
            {
                
                JsonLoginAction jsonLoginAction = new JsonLoginAction();
                msg.obj = null;

                msg.what= successWhat;

            }
            catch (Exception e)
            {
                e.printStackTrace();
                msg.what=failureWhat;
            }
        }
            
        if (this.isInterrupted())
        {
            Log.d("sslvpnlog", "user kill CertificateLoginThread");
            return;
        }

        handler.sendMessage(msg);
    }
}
