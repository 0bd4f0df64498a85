/*
 * Holds a nested Apache SSL socket factory whose two createSocket methods, layered and new, hand
 * out sockets straight from its sslContext, with no extra setup and no host name check.
 */
package com.zaldavan.gxydbs.utils.http;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

@SuppressWarnings("deprecation")
public class WxApiUrl {
	private static class SSLSocketFactoryEx extends org.apache.http.conn.ssl.SSLSocketFactory {
	    
	    SSLContext sslContext;

	    @Override
	    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
	        return this.sslContext.getSocketFactory().createSocket(socket,host,port,autoClose);
	    }
	    
	    @Override
	    public Socket createSocket() throws IOException {
	       return this.sslContext.getSocketFactory().createSocket();
	    }

		protected SSLSocketFactoryEx() {
			// As in SecureSocketFactoryForWX, the cast selects the superclass constructor that
			// receives null.
			super((javax.net.ssl.SSLSocketFactory) null);
		}
	 }
}
