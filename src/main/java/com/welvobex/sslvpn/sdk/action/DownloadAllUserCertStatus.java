/*
 * Queries the status of a list of licenses over a connected SSL socket in one binary request and
 * reply. It returns a UserCertLicenseStatusInfo with the result code and, on success, one map per
 * returned license holding its string and integer status. The socket and its streams are closed
 * before returning in either case; a null socket returns null.
 */
package com.welvobex.sslvpn.sdk.action;

import android.util.Log;

import com.welvobex.sslvpn.sdk.model.UserCertLicenseStatusInfo;
import com.welvobex.sslvpn.sdk.tool.HelpClass;
import com.welvobex.sslvpn.sdk.tool.HelpData;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.SSLSocket;

public class DownloadAllUserCertStatus {
	
	private byte[] sessionToken = new byte[32];
	
	/**
	 * 下载用户证书状态，下载成功返回证书状态，下载失败返回错误码
	 * @param sslSocket
	 * @param licenseArray
	 * @return UserCertLicenseStatusInfo:其中返回参数有：status(result), HashMap的ArrayList（license、licenseStatus）
	 * @throws SocketException
	 * @throws Exception
	 */
	public UserCertLicenseStatusInfo queryLicenseStatus(SSLSocket sslSocket, String[] licenseArray) throws SocketException, Exception{
		HelpClass helpClass = new HelpClass();
		UserCertLicenseStatusInfo td = new UserCertLicenseStatusInfo();

		if(sslSocket == null)
			return null;

		OutputStream outputStream = sslSocket.getOutputStream();
		InputStream inputStream = sslSocket.getInputStream();
		// The body is a count followed by each license string, and it must fit in 5120 bytes
		// together with the 40 header bytes.
		byte[] request = new byte[1024*5];
		int r = 0;
		
		helpClass.writeInt(1245216, request, 0);
	   	helpClass.writeInt(0, request, 4);
	   	System.arraycopy(sessionToken, 0, request, 8, 32);
	   	r = 40;
	   	
	   	// The count goes first so the reader knows how many strings follow; an empty array writes
	   	// only this field, giving r = 44.
	   	helpClass.writeInt(licenseArray.length, request, r);
	   	r = r + 4;
	   	Log.d("DownloadAllUserCertStatus","send licenseArray size = " + licenseArray.length);
	   	for(int i = 0; i < licenseArray.length; i ++){
	   		r = helpClass.writeString(request, r, licenseArray[i]);
	   		Log.d("DownloadAllUserCertStatus","send license = " + licenseArray[i]);
	   	}
	   	
	   	// The length excludes the first 8 bytes: with an empty array r is 44 and 36 is written at
	   	// offset 4.
	   	helpClass.writeInt(r - 8, request, 4);
	   	
	   	outputStream.write(request, 0, r);
		outputStream.flush();
		
		// One read into a 10 KB buffer is treated as the whole reply.
		byte[] response = new byte[1024*10];
		inputStream.read(response);
		Log.d("DownloadAllUserCertStatus","Tag:" + Integer.toHexString(helpClass.readInt(response, 0)));
		Log.d("DownloadAllUserCertStatus","Len:" + helpClass.readInt(response, 4));
		int result = helpClass.readInt(response, 8);
		Log.d("DownloadAllUserCertStatus","result:" + result);
		td.setStatus(result);
		// On a nonzero result the license list is never set on td.
		if(result != 0){
			if(outputStream != null)
				outputStream.close();
			if(inputStream != null)
				inputStream.close();
			
			if(sslSocket != null)
				sslSocket.close();
			return td;
		}
		
		int l1;
		HelpData hd;
		int offset = 12, il = 0;
		// The reply's own count drives the loop, so it may differ from licenseArray.length; each
		// entry is a string followed by a 4-byte status.
		l1 = helpClass.readInt(response, offset); //licenseArray
		offset = offset + 4;
		Log.d("DownloadAllUserCertStatus","return licenseArray size = " + l1);
		ArrayList<HashMap<String, Object>> licenseArraylist = new ArrayList<HashMap<String, Object>>();
		for(int i = 0; i < l1; i ++){
			// Keys are "license", holding the data from readHelpData, and "licenseStatus", holding
			// the int status.
			HashMap<String, Object> map = new HashMap<String, Object>();
				
			hd = helpClass.readHelpData(response, offset);
			map.put("license", hd.getData()); //license
			Log.d("DownloadAllUserCertStatus","return license= " + hd.getData());
			offset = hd.getOffset();
			il = helpClass.readInt(response, offset);
			Log.d("DownloadAllUserCertStatus","return license status= " + il);
			map.put("licenseStatus", il); //il->licenseStatus
			offset = offset + 4;
			
			licenseArraylist.add(map);
		}
		td.setLicenses(licenseArraylist);
		
		if(outputStream != null)
			outputStream.close();
		if(inputStream != null)
			inputStream.close();
		
		if(sslSocket != null)
			sslSocket.close();
		
		return td;
	}
}
