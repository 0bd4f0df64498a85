/*
 * An Apache SSL socket factory that takes its sockets from sslContext. The layered createSocket
 * first writes host into the hostName field of the underlying socket's address by reflection and
 * ignores any failure. Unlike SecureSocketFactory, it enables no protocol list and does no host
 * name check of its own.
 */
package com.zaldavan.gxydbs.utils.http;

import android.os.Build;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SecureSocketFactoryForWX extends org.apache.http.conn.ssl.SSLSocketFactory {

    private SSLContext sslContext;

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException, UnknownHostException {
        // 通过反射把主机名写入底层套接字的地址
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
            try {
                Field field = InetAddress.class.getDeclaredField("hostName");
                field.setAccessible(true);
                field.set(socket.getInetAddress(), host);
            } catch (Exception e) {

            }
        }
        return this.sslContext.getSocketFactory().createSocket(socket, host, port,
        		autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        return this.sslContext.getSocketFactory().createSocket();
    }

	protected SecureSocketFactoryForWX() {
		// The cast picks which superclass constructor receives null, since several take one
		// reference argument.
		super((javax.net.ssl.SSLSocketFactory) null);
	}
}
