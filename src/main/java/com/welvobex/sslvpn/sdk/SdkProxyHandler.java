/*
 * Turns the worker-thread results for one SdkProxyClass into its next step or a failure message to
 * its uiHandler. Code 112 with result 0 moves on to opening the server socket, 144 moves on to the
 * local proxy, and 113, 145 or a nonzero 112 result send failWhat.
 */
package com.welvobex.sslvpn.sdk;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvobex.sslvpn.sdk.model.ProxyAccess;

import java.net.ServerSocket;

class SdkProxyHandler extends Handler {
   private SdkProxyClass proxyClass;
   
   /**
    * Must be set before any message arrives, since each handled case dereferences proxyClass.
    */
   public void setSdkProxyClass(SdkProxyClass proxyClass){
       this.proxyClass = proxyClass;
   }
   
   @Override
   public void handleMessage(Message msg) {
       switch(msg.what){
       case 113: // proxy access failed
           Message errorMsg = new Message();
           errorMsg.what = proxyClass.failWhat;
           proxyClass.uiHandler.sendMessage(errorMsg);
           break;
       case 112: // proxy access answered
           ProxyAccess p = (ProxyAccess)msg.obj;
           if(p.getResult() == 0){
               proxyClass.sslSocket = p.getSslSocket();
               proxyClass.startServerSocket();
           }else{
               Log.e("SdkProxyClassLog","proxyAccess fail! NO."
                       + p.getResult());
               Message failBackUi = new Message();
               failBackUi.what = proxyClass.failWhat;
               // arg2 carries the gateway's nonzero result code so the UI can tell the cause;
               // failures from 113 and 145 leave arg2 at 0.
               failBackUi.arg2 = p.getResult();
               proxyClass.uiHandler.sendMessage(failBackUi);
           }
           break;
       case 144: // server socket ready
           proxyClass.serverSocket = (ServerSocket)msg.obj;
           int serverSocketPort = msg.arg1;
           Log.d("SdkProxyClassLog","serverSocket port=" + serverSocketPort);
           proxyClass.startLocalProxy(serverSocketPort);
           break;
       case 145: // server socket failed
           Log.e("SdkProxyClassLog","recv SERVERSOCKET_FAIL info....");
           Message errorMsg1 = new Message();
           errorMsg1.what = proxyClass.failWhat;
           proxyClass.uiHandler.sendMessage(errorMsg1);
           break;
       }
       super.handleMessage(msg);
   }
}
