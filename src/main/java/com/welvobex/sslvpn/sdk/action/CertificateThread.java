/*
 * Background thread that opens a certificate-authenticated SSL socket with CertificateAction and
 * posts one message to resultHandler. On success obj holds the socket; on failure obj stays null
 * and the Bundle's "Exception" entry holds a code string chosen by exception type. setInput must
 * be called before start, since run reads every field it sets. Whatever the outcome, the Bundle
 * also carries the cert ID, file path and password.
 */
package com.welvobex.sslvpn.sdk.action;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvobex.sslvpn.sdk.model.CertInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLSocket;

public class CertificateThread extends Thread {
	private Handler resultHandler;
	private int messageWhat;
	private String host;
	private int port;
	private CertInfo info;
	
	public void setInput(Handler resultHandler,int messageWhat,String host,
			int port, CertInfo info) {
		this.resultHandler = resultHandler;
		this.messageWhat = messageWhat;
		this.host = host;
		this.port = port;
		this.info = info;
	}
	
	@Override
	public void run() {
		Bundle bundle = new Bundle();
		CertificateAction certificateAction = new CertificateAction();
		// obtainMessage ties the message to resultHandler; messageWhat is the same for success and
		// failure, so receivers must check obj or the Exception key.
		Message resultMessage = resultHandler.obtainMessage();
		resultMessage.what = messageWhat;
		
		try {
			SSLSocket sslSocket = certificateAction.createCertSocket(info.getFilePath(), info.getPassword(), host, port);
			resultMessage.obj = sslSocket;
		} catch (FileNotFoundException e) {
			Log.e("sslvpnlog", "Exception = 1 " + e.toString());
			bundle.putSerializable("Exception", "1");
			bundle.putInt("DBcertId", info.getCertId());
		} catch (NoSuchAlgorithmException e) {
			Log.e("sslvpnlog", "Exception = 3 " + e.toString());
			bundle.putSerializable("Exception", "3");
		} catch (KeyStoreException e) {
			Log.e("sslvpnlog", "Exception = 4 " + e.toString());
			bundle.putSerializable("Exception", "4");
			bundle.putSerializable("filepath", info.getFilePath());
			bundle.putSerializable("host", host);
			bundle.putInt("port", port);
		} catch (KeyManagementException e) {
			Log.e("sslvpnlog", "Exception = 5 " + e.toString());
			bundle.putSerializable("Exception", "5");
		} catch (CertificateException e) {
			Log.e("sslvpnlog", "Exception = 6 " + e.toString());
			bundle.putSerializable("Exception", "6");
		} catch (UnrecoverableKeyException e) {
			Log.e("sslvpnlog", "Exception = 7 " + e.toString());
			bundle.putSerializable("Exception", "7");
		} catch (IOException e) {
			Log.e("sslvpnlog", "Exception = 4 " + e.toString());
			bundle.putSerializable("Exception", "4");
			bundle.putSerializable("filepath", info.getFilePath());
			bundle.putSerializable("host", host);
			bundle.putSerializable("port", port);
			bundle.putSerializable("info", e.toString());
		}
		
		// Put for every outcome, overwriting any entries with the same keys written in the catch
		// blocks.
		bundle.putInt("DBcertId", info.getCertId());
		bundle.putSerializable("filepath", info.getFilePath());
		bundle.putSerializable("passwd", info.getPassword());
		resultMessage.setData(bundle);
		// If the thread was interrupted nothing is sent, so a socket created above is not passed
		// on.
		if(isInterrupted()){
			Log.d("sslvpnlog","user kill CertificateThread");
			return;
		}
		resultHandler.sendMessage(resultMessage);
	}
}
