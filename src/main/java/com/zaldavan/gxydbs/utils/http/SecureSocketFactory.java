/*
 * Supplies TLS sockets to Apache HTTP clients, using one key store both as client key material and
 * as trust anchors. The constructor builds an SSLContext from key managers and trust managers made
 * from that store. Both createSocket methods draw sockets from that context and limit them to
 * TLSv1.1 and TLSv1.2; the layered variant also checks the host name with the browser-compatible
 * verifier.
 */
package com.zaldavan.gxydbs.utils.http;

import android.annotation.SuppressLint;
import android.os.Build;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SecureSocketFactory extends org.apache.http.conn.ssl.SSLSocketFactory {

    private static final String[] supportedProtocols = { "TLSv1.1", "TLSv1.2" };
    /**
     * Although requested as TLSv1, the protocols enabled on each socket come from
     * supportedProtocols.
     */
    private SSLContext sslContext = SSLContext.getInstance("TLSv1");

    @SuppressLint("TrulyRandom")
	public SecureSocketFactory(KeyStore keystore, String keyPassword)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        // The superclass gets the same store as its trust store, but sockets here come from
        // sslContext.
        super(keystore);

        KeyManagerFactory keyMgrFac = KeyManagerFactory.getInstance(KeyManagerFactory
                .getDefaultAlgorithm());
        // The password unlocks the private keys in the store; a null password throws
        // NullPointerException here.
        keyMgrFac.init(keystore, keyPassword.toCharArray());

        TrustManagerFactory trustMgrFat = TrustManagerFactory.getInstance(TrustManagerFactory
                .getDefaultAlgorithm());
        trustMgrFat.init(keystore);

        this.sslContext.init(keyMgrFac.getKeyManagers(), trustMgrFat.getTrustManagers(),
                new SecureRandom());
        setHostnameVerifier(BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException, UnknownHostException {
        // 通过反射把主机名写入底层套接字的地址
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
            try {
                // Writes host into the hostName field of the connected socket's address; if the
                // field is missing or inaccessible, the exception is ignored and the socket is
                // wrapped anyway.
                Field field = InetAddress.class.getDeclaredField("hostName");
                field.setAccessible(true);
                field.set(socket.getInetAddress(), host);
            } catch (Exception e) {

            }
        }
        Socket sslSocket = enableProtocols(this.sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose));
        if (sslSocket instanceof SSLSocket) {
            // A host name mismatch throws an IOException that reaches the caller.
            getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
        }
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        return enableProtocols(this.sslContext.getSocketFactory().createSocket());
    }

    private Socket enableProtocols(Socket socket) {
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(supportedProtocols);
        }
        return socket;
    }

}
