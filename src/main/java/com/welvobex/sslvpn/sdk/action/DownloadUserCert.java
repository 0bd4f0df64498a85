/*
 * Sends one binary download request carrying rInfo's download URL over a connected SSL socket and
 * reads a single reply into rInfo. The result code goes to count, and on success a path string and
 * a user name follow it. The socket and its streams are closed before returning; a null socket
 * returns null.
 */
package com.welvobex.sslvpn.sdk.action;

import android.util.Log;

import com.welvobex.sslvpn.sdk.model.UserCertDownloadInfo;
import com.welvobex.sslvpn.sdk.tool.HelpClass;
import com.welvobex.sslvpn.sdk.tool.HelpData;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

import javax.net.ssl.SSLSocket;

public class DownloadUserCert {
	
	private byte[] sessionToken = new byte[32];
	
	/**
	 * 下载用户证书，下载成功返回证书地址和用户名，下载失败返回错误码
	 * @param sslSocket socket
	 * @param rInfo 其中传入参数有：downloadUrl
	 * @return UserCertDownloadInfo:其中返回参数有：count(result)、certPath、userName，申请失败返回：count(result)
	 * @throws SocketException
	 * @throws Exception
	 */
	public UserCertDownloadInfo downloadUserCert(SSLSocket sslSocket, UserCertDownloadInfo rInfo) throws SocketException, Exception{
		HelpClass helpClass = new HelpClass();

		if(sslSocket == null)
			return null;

		OutputStream outputStream = sslSocket.getOutputStream();
		InputStream inputStream = sslSocket.getInputStream();
		byte[] request = new byte[1024*5];
		int r = 0;
		
		helpClass.writeInt(1245201, request, 0);
	   	helpClass.writeInt(0, request, 4);
	   	System.arraycopy(sessionToken, 0, request, 8, 32);
	   	r = 40;
	   	
	   	// The URL is the only body field, so the request is the 40 header bytes plus that one
	   	// string.
	   	r=helpClass.writeString(request, r, rInfo.getDownloadUrl());
	   	
	   	// Length excludes the first 8 bytes, so it is the 32-byte token plus the encoded URL.
	   	helpClass.writeInt(r-8, request, 4);
	   	
	   	outputStream.write(request, 0, r);
			outputStream.flush();
			
		byte[] response = new byte[1024];
		inputStream.read(response);
		Log.d("DownloadUserCertLog","Tag:" + Integer.toHexString(helpClass.readInt(response, 0)));
		Log.d("DownloadUserCertLog","Len:" + helpClass.readInt(response, 4));
		int result = helpClass.readInt(response, 8);
		Log.d("DownloadUserCertLog","result:" + result);
		// The result code is stored through setCount; on a nonzero result certPath and userName
		// keep their prior values.
		rInfo.setCount(result);
		if(result != 0){
			if(outputStream != null)
				outputStream.close();
			if(inputStream != null)
				inputStream.close();
			if(sslSocket != null)
				sslSocket.close();
			return rInfo;
		}
		
		HelpData hd;
		int offset = 12;
		
		// The two strings are read back to back, each starting at the offset the previous read
		// returned.
		hd = helpClass.readHelpData(response, offset); //c
		rInfo.setCertPath(hd.getData());
		offset = hd.getOffset();
		hd = helpClass.readHelpData(response, offset); //userName
		rInfo.setUserName(hd.getData());
		offset = hd.getOffset();
		
		if(outputStream != null)
			outputStream.close();
		if(inputStream != null)
			inputStream.close();
		if(sslSocket != null)
			sslSocket.close();
		
		return rInfo;
	}
}
