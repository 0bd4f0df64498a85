/*
 * Sends a login request over an SSL socket the caller has already opened, instead of opening its
 * own, and posts the outcome to a Handler. The message carries successWhat and the login result,
 * or failureWhat and a null obj when the socket is null or the login throws. If the thread was
 * interrupted, nothing is sent.
 */
package com.welvobex.sslvpn.sdk.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvobex.sslvpn.sdk.action.JsonLoginAction;
import com.welvobex.sslvpn.sdk.model.LoginRequest;

import javax.net.ssl.SSLSocket;

public class CertificateLoginThread extends Thread
{
    private SSLSocket sock;
    private LoginRequest loginRequest;
    private int successWhat;
    private int failureWhat;
    private Handler handler;

    public CertificateLoginThread(Handler handler, int successWhat, int failureWhat, SSLSocket sock, LoginRequest loginRequest)
    {
        this.handler = handler;
        this.successWhat = successWhat;
        this.failureWhat = failureWhat;
        this.sock = sock;
        this.loginRequest = loginRequest;
    }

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
                // The server address given to JsonLoginAction is read back from the socket's
                // connected peer address and port.
                msg.obj = jsonLoginAction.login(sock, loginRequest, sock.getInetAddress().getHostAddress(), sock.getPort());

                msg.what= successWhat;

            }
            catch (Exception e)
            {
                e.printStackTrace();
                msg.what=failureWhat;
            }
        }
            
        // The interrupt flag is checked only after the login call has returned, so interrupting
        // the thread only decides whether the result is delivered.
        if (this.isInterrupted())
        {
            Log.d("sslvpnlog", "user kill CertificateLoginThread");
            return;
        }

        handler.sendMessage(msg);
    }
}
