/*
 * Sets up a local proxy to a remote service over the VPN in three asynchronous steps driven
 * through SdkProxyHandler. start sends a proxy access request on a ProxyAccessThread, a reply with
 * result 0 supplies the SSL socket and launches a ServerSocketThread, and the ready server socket
 * leads to startLocalProxy. The fields are shared with the handler, which writes sslSocket and
 * serverSocket, so start must run before either reply arrives. Failures reported by either worker
 * thread reach uiHandler as a failWhat message.
 */
package com.welvobex.sslvpn.sdk;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvobex.sslvpn.sdk.model.LoginResponse;
import com.welvobex.sslvpn.sdk.model.PRDData;
import com.welvobex.sslvpn.sdk.model.ProxyAccess;
import com.welvobex.sslvpn.sdk.model.ServiceExt;
import com.welvobex.sslvpn.sdk.proxy.LocalProxy;
import com.welvobex.sslvpn.sdk.thread.ProxyAccessThread;
import com.welvobex.sslvpn.sdk.thread.ServerSocketThread;
import com.welvobex.sslvpn.sdk.tool.CombineList;
import com.welvobex.sslvpn.sdk.tool.UserData;
import com.welvobex.sslvpn.sdk.tool.VpnContext;

import java.net.ServerSocket;

import javax.net.ssl.SSLSocket;

@SuppressLint("HandlerLeak")
public class SdkProxyClass {
   /**
    * Message codes for uiHandler, both chosen by the caller in the constructor.
    */
   int successWhat;
   int failWhat;
   Handler uiHandler;
   SSLSocket sslSocket;
   ServerSocket serverSocket;
   /**
    * Receives the 112, 113, 144 and 145 codes from the worker threads; it is an SdkProxyHandler
    * bound back to this instance.
    */
   Handler spHandler;
   ServiceExt serviceExt;
   VpnContext vpnContext;
   
   /**
    * The handler is built with Handler's no-argument constructor, so this constructor must run on
    * a thread that has a Looper, and replies are handled on that thread.
    */
   public SdkProxyClass(Handler uiHandler,int failWhat,int successWhat){
      SdkProxyHandler handler = new SdkProxyHandler();
      handler.setSdkProxyClass(this);
      spHandler = handler;
      this.successWhat = successWhat;
      this.failWhat = failWhat;
      this.uiHandler = uiHandler;
   }
   
   /**
    * Asks the gateway of the session for a channel to the service's port, then opens a local port;
    * uiHandler gets successWhat with the LocalProxy in obj and the local port in arg1.
    */
   public void start(VpnContext vpnContext, ServiceExt serviceExt, String remotePort){
       // Kept in fields because startLocalProxy runs later, from the handler, once both sockets
       // exist.
       this.vpnContext = vpnContext;
       this.serviceExt = serviceExt;
       ProxyAccess proxy = new ProxyAccess();
       proxy.setTicket(vpnContext.getKey());
       proxy.setUserName(vpnContext.getAddress());
       proxy.setServiceID(serviceExt.getId());
       proxy.setServerName(serviceExt.getServer_name());
       proxy.setServerIP(serviceExt.getIp_list());
       proxy.setPort(remotePort);
       // 112: proxy access answered, 113: proxy access failed
       new ProxyAccessThread(spHandler, 112, 113, vpnContext.getAccount(), vpnContext.getPort(), proxy).start();
   }

   /**
    * Called by SdkProxyHandler only after a successful proxy access reply; the bound port used
    * later comes back as arg1 of message 144.
    */
   final void startServerSocket(){
      // 144: server socket ready, 145: server socket failed
      ServerSocketThread serverSocketThread = new ServerSocketThread(spHandler
              ,144,145,0);
      serverSocketThread.start();
   }
   
   /**
    * Returns without sending anything to uiHandler when either socket is missing, so the caller
    * then receives neither successWhat nor failWhat.
    */
   final void startLocalProxy(int serverSocketPort){
       if(null == serverSocket){
           return;
       }
       if(sslSocket == null || serverSocket == null){
           Log.e("SdkProxyClassLog","recv SERVERSOCKET_SUCCESS info,but serverSocket == null");
           return;
       }
       
       PRDData prdData = new PRDData();
       prdData.setReq_compress(0);
       // UserData carries what LocalProxy needs: the local port, the service description converted
       // by CombineList, a LoginResponse holding the session key and address, and the gateway
       // account and port from the context.
       UserData userData = new UserData();
       userData.setProxyPort(serverSocketPort);
       userData.setServiceRDP(new CombineList().toServiceRDP(serviceExt));
       LoginResponse l1 = new LoginResponse();
       l1.setTicket(vpnContext.getKey());
       l1.setUser_name(vpnContext.getAddress());
       userData.setLoginResponse(l1);
       userData.setIp(vpnContext.getAccount());
       userData.setPort(vpnContext.getPort());
       final LocalProxy localProxy = new LocalProxy(
               sslSocket,serverSocket,prdData,userData,null);
       // localProxy.start runs on its own thread so the handler's thread is not blocked; the
       // success message is sent right after that thread is started, not once the proxy is
       // serving.
       new Thread(new Runnable(){
           @Override
           public void run() {
        	   localProxy.start();
           }
       }).start();
       Message msg = new Message();
       msg.what = successWhat;
       msg.obj = localProxy;
       msg.arg1 = serverSocketPort;
       uiHandler.sendMessage(msg);
   }
}
