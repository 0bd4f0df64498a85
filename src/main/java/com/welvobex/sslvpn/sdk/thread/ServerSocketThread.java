/*
 * Binds a local ServerSocket on a background thread and posts it to the handler: successWhat with
 * the socket in obj and its bound port in arg1, or failWhat with a null obj if creating it threw.
 */
package com.welvobex.sslvpn.sdk.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.net.ServerSocket;

public class ServerSocketThread extends Thread {

    private Handler handler;
    private int successWhat;
    private int failWhat;

    //服务器端口
    private int port;

    public ServerSocketThread(Handler handler, int successWhat, int failWhat, int port) {
        this.handler = handler;
        this.successWhat = successWhat;
        this.failWhat = failWhat;
        this.port = port;
    }

    @Override
    public void run() {
        Message msg = handler.obtainMessage();
        ServerSocket serverSocket = null;
        int serverUsePort = -1;
        try {
            // Port 0 asks the system for any free port, so the real port is known only after
            // binding, through getLocalPort.
            serverSocket = new ServerSocket(0);   //端口0由系统分配空闲端口
            serverUsePort = serverSocket.getLocalPort();
            Log.d("sslvpnlog", "serversocket ues port is " + serverUsePort);
        } catch (Exception e) {
            Log.e("sslvpnlog", "create servercocket Error:" + e.toString());
            e.printStackTrace();
        }
        msg.what = failWhat;
        msg.obj = null;
        if (serverSocket != null) {
            msg.obj = serverSocket;
            msg.what = successWhat;
            // Receivers should read arg1 only for successWhat, since it is set only on this path.
            msg.arg1 = serverUsePort;
        }
        handler.sendMessage(msg);
    }

}
