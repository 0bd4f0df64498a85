/*
 * Opens a client-authenticated TLS connection to a VPN gateway. It loads a key store from a file
 * (PKCS12 for .pfx or .p12 names, otherwise the platform default type), builds an SSLContext from
 * its keys, connects a plain socket, writes one byte, then layers TLS over that same socket and
 * completes the handshake before returning it.
 */
package com.welvobex.sslvpn.sdk.action;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class CertificateAction {
    
   /**
    * An X509TrustManager whose check methods accept any chain and which reports no accepted
    * issuers.
    */
   TrustManager[] trustAllManagers = new TrustManager[] { new X509TrustManager() {
		public void checkClientTrusted(X509Certificate[] cert, String oauthType) {
		}

		public void checkServerTrusted(X509Certificate[]cert, String oauthType) {
		}

		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}
	}};
   
    public SSLSocket createCertSocket(String filepath, String passwd, String serverIp,
            int vpnPort) throws IOException,
            NoSuchAlgorithmException, KeyStoreException, KeyManagementException,
            CertificateException, UnrecoverableKeyException {
        try {
            SSLContext context = SSLContext.getInstance("SSL");
            
            KeyManagerFactory keyManagerFactory = KeyManagerFactory
                    .getInstance("X509");
            
            String certFormat = KeyStore.getDefaultType();
            Log.i("CertificateActionTest","cert file name is " + filepath);
            KeyStore ks = null;
            // The extension check is case-sensitive: a file named cert.PFX is loaded with the
            // default key store type, not PKCS12.
            if(filepath.endsWith(".pfx") || filepath.endsWith(".p12")){
            	Log.i("CertificateActionTest","cert file format is PKCS12.");
            	ks = KeyStore.getInstance("PKCS12");
            }else{
            	Log.i("CertificateActionTest","cert file format is " + certFormat);
            	ks = KeyStore.getInstance(certFormat);
            }
            File f1 = new File(filepath);
            FileInputStream fs = new FileInputStream(f1);
            // The same password opens the key store and unlocks its private keys in
            // keyManagerFactory.init.
            ks.load(fs, passwd.toCharArray());
            fs.close();
            keyManagerFactory.init(ks, passwd.toCharArray());
            
            // Passing null trust managers makes SSLContext fall back to the default installed
            // trust managers to check the gateway's certificate.
            context
                    .init(keyManagerFactory.getKeyManagers(),
                            null, new SecureRandom()); 
            SSLSocketFactory factory = context.getSocketFactory();
            
            // The plain TCP connection comes first so the single byte 0xfe goes out unencrypted
            // before TLS starts on the same socket.
            Socket tempSocket = new Socket(serverIp, vpnPort);
            SSLSocket sslSocket = null;
            if (tempSocket.isConnected()) {
                OutputStream outputStream = tempSocket.getOutputStream();
                outputStream.write(0xfe);
                outputStream.flush();
                // autoClose is true, so closing the returned SSLSocket also closes tempSocket.
                sslSocket = (SSLSocket) factory
                        .createSocket(tempSocket, serverIp, vpnPort, true);
                Log.d("CertificateActionTest","send 0xfe ok");
            }

            // The handshake is forced here so certificate or key errors surface from this method
            // rather than on the first read or write.
            sslSocket.startHandshake();
            return sslSocket;
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } catch (NoSuchAlgorithmException e) {
            throw e;
        } catch (KeyStoreException e) {
            throw e;
        } catch (KeyManagementException e) {
            throw e;
        } catch (CertificateException e) {
            throw e;
        } catch (UnrecoverableKeyException e) {
            throw e;
        }

    }
}
