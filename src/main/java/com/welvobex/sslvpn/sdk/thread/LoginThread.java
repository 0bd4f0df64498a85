/*
 * Performs login on a background thread. It opens an SSL socket to host and port, sends the
 * LoginRequest through JsonLoginAction.login, and turns the LoginResponse into a VpnContext for
 * the caller. Success posts successWhat with that VpnContext. A socket that fails, a throwing
 * login or a failing response getter posts failureWhat with null obj. If the thread was
 * interrupted by the time the work ends, nothing is posted.
 */
package com.welvobex.sslvpn.sdk.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvobex.sslvpn.sdk.action.JsonLoginAction;
import com.welvobex.sslvpn.sdk.action.SSLSocketAction;
import com.welvobex.sslvpn.sdk.model.LoginRequest;
import com.welvobex.sslvpn.sdk.model.LoginResponse;
import com.welvobex.sslvpn.sdk.tool.VpnContext;

import javax.net.ssl.SSLSocket;

/**
 * 该线程用于登录验证时，发送登录验证POST包到服务端。
 *
 */
public class LoginThread extends Thread
{
    private String host;
    private int port;
    private LoginRequest loginRequest;
    private int successWhat;
    private int failureWhat;
    private Handler handler;

    public LoginThread(Handler handler, int successWhat, int failureWhat, String host, int port, LoginRequest loginRequest)
    {
        this.handler = handler;
        this.successWhat = successWhat;
        this.failureWhat = failureWhat;
        this.host = host;
        this.port = port;
        this.loginRequest = loginRequest;
    }

    @Override
    public void run()
    {
        // The message is obtained first, so every path that isn't interrupted ends in one send.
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
            msg.what = failureWhat;
		}

        // The message starts as failure with no payload. Only a fully built VpnContext sets
        // successWhat.
        msg.what=failureWhat;
        msg.obj = null;

        if (socket != null)
        {
            try
            {
                
                JsonLoginAction jsonLoginAction = new JsonLoginAction();
                
                // Unlike CertificateLoginThread, the address passed here is the configured host
                // string and port, not the socket's resolved peer address.
                LoginResponse loginResponse = jsonLoginAction.login(socket, loginRequest, host,port);
                
                VpnContext vpnContext = new VpnContext();

                vpnContext.setToken(loginResponse.getTicket());
                vpnContext.setToken(loginResponse.getStringTicket());
                vpnContext.setAccount(loginResponse.getIp());
                vpnContext.setPort(loginResponse.getPort());
                vpnContext.setAddress(loginResponse.getUser_name());

                // The handler receives the VpnContext built from the response, not the
                // LoginResponse itself.
                msg.obj = vpnContext;

                msg.what= successWhat;

            }
            catch (Exception e)
            {
                e.printStackTrace();
                msg.what = failureWhat;
            }
        }
            
        // This check runs only after the login has finished, so an interrupt only stops delivery
        // of the result.
        if (this.isInterrupted())
        {
            Log.d("sslvpnlog", "user kill LoginThread" );
            return;
        }

        handler.sendMessage(msg);
    }
}
