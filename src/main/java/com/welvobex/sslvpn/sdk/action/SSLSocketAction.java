/*
 * Opens a TLS client socket to the given host and port. A plain socket first connects with a
 * 60-second timeout, then it is wrapped in an SSL socket and the handshake is completed before the
 * socket is returned. Every exception is logged and turned into a null return, so callers must
 * check for null.
 */
package com.welvobex.sslvpn.sdk.action;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.SecureRandom;
import java.security.Security;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SSLSocketAction {

	public SSLSocket openSslSocket(String ip, int port) throws Exception {
		String ipAddress = ip;
		int ipPort = port;
		
		try {

			// This sets the process-wide DNS cache lifetime to 5 seconds, which affects every
			// later lookup, not just this connection.
			Security.setProperty("networkaddress.cache.ttl", "5");

			javax.net.ssl.SSLContext sslcontext = SSLContext
					.getInstance("SSL");
			// Passing null key and trust managers makes the context use the platform defaults.
			sslcontext.init(null, null, new SecureRandom());
			SSLSocketFactory factory = sslcontext.getSocketFactory();
			Socket s1 = new Socket();
			SSLSocket ssl;
			s1.connect(new InetSocketAddress(ipAddress,ipPort),60000);
			// With autoClose set to true, closing the SSL socket also closes s1.
			ssl = (SSLSocket) factory.createSocket(s1, ipAddress, ipPort,true);

			// The handshake runs here, so its failures are caught below and the method returns
			// null.
			ssl.startHandshake();
			return ssl;
		} catch (KeyManagementException kme) {
			Log.e("sslvpnlog", "getSSLSocket kme Error:" + kme.toString());
			kme.printStackTrace();
		} catch (UnknownHostException ue) {
			Log.e("sslvpnlog", "getSSLSocket ue Error:" + ue.toString());
			ue.printStackTrace();
        } catch (SocketException e) {
            Log.e("sslvpnlog", "getSSLSocket se Error:" + e.toString());
            e.printStackTrace();
		} catch (IOException ioe) {
			Log.e("sslvpnlog", "getSSLSocket ioe Error:" + ioe.toString());
			ioe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("sslvpnlog", "getSSLSocket e Error:" + e.toString());
		}
		return null;
	}

}
