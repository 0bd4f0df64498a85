/*
 * Exchanges an RDP proxy request over an SSLSocket that the caller opened and set beforehand,
 * rather than opening one itself. It posts one Message: successWhat with the PRDData reply in obj,
 * or failWhat with a null obj when the socket is null or the exchange throws.
 */
package com.welvobex.sslvpn.sdk.thread;

import android.os.Handler;
import android.os.Message;

import com.welvobex.sslvpn.sdk.action.PRDDataAction;
import com.welvobex.sslvpn.sdk.model.PRDData;

import javax.net.ssl.SSLSocket;

public class RDPProxyThread extends Thread {

    private Handler handler;
    private int successWhat;
    private int failWhat;

    private SSLSocket socket;
    //RDP转发代理请求
    private PRDData request;

    @Override
    public void run() {
        Message msg = handler.obtainMessage();
        msg.what = failWhat;
        msg.obj = null;
        if (socket != null) {
            try {
                PRDData response =
                        new PRDDataAction().exchangePrdData(socket, request);
                msg.obj = response;
                msg.what = successWhat;
            } catch (Exception e) {
                e.printStackTrace();
                msg.what = failWhat;
            }
        }
        handler.sendMessage(msg);
    }

}
