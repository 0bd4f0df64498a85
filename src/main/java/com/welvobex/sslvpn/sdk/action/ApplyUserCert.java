/*
 * Sends one binary user-certificate application over an already connected SSL socket, reads one
 * reply, and writes the result code and, on success, the user ID into the passed
 * UserCertApplyInfo. The socket and its streams are closed before returning in both outcomes, so
 * each call needs a fresh socket; a null socket returns null.
 */
package com.welvobex.sslvpn.sdk.action;

import android.util.Log;

import com.welvobex.sslvpn.sdk.model.UserCertApplyInfo;
import com.welvobex.sslvpn.sdk.tool.HelpClass;
import com.welvobex.sslvpn.sdk.tool.HelpData;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

import javax.net.ssl.SSLSocket;

public class ApplyUserCert {
	
	/**
	 * Copied into bytes 8 to 39 of the request header.
	 */
	private byte[] sessionToken = new byte[32];
	
	/**
	 * 申请用户证书，申请成功返回用户ID；申请失败返回错误码
	 * @param sslSocket
	 * @param ai 其中传入参数有：machineId、attachCode、blowfishKey、channelId、userName、deviceType、deviceModel、osVersion、orientation、option
	 * @return UserCertApplyInfo:其中返回参数有：userId、result，申请失败返回：result
	 * @throws SocketException
	 * @throws Exception
	 */
	public UserCertApplyInfo applyUserCert(SSLSocket sslSocket, UserCertApplyInfo ai) throws SocketException, Exception{
		HelpClass helpClass = new HelpClass();

		if(sslSocket == null)
			return null;

		OutputStream outputStream = sslSocket.getOutputStream();
		InputStream inputStream = sslSocket.getInputStream();
		// The whole request, header and option included, must fit in these 5120 bytes.
		byte[] request = new byte[1024*5];
		int r = 0;
		
		// Header layout: request code at 0, body length at 4 (patched once known), token at 8; the
		// body starts at 40.
		helpClass.writeInt(1245199, request, 0);
	   	helpClass.writeInt(0, request, 4);
	   	System.arraycopy(sessionToken, 0, request, 8, 32);
	   	r = 40;
	   	
	   	// Each writeString returns the offset just past what it wrote, so every field starts where
	   	// the previous one ended and the order of these calls fixes the wire order.
	   	r=helpClass.writeString(request, r, ai.getMachineId()); //String machineId
	   	r=helpClass.writeString(request, r, ai.getAttachCode()); //String attachCode
	   	r=helpClass.writeString(request, r, ai.getBlowfishKey()); //String blowfishKey
	   	r=helpClass.writeString(request, r, ai.getChannelId()); //String channelId
	   	r=helpClass.writeString(request, r, ai.getUserName()); //String userName
	   	r=helpClass.writeString(request, r, ai.getDeviceType()); //String deviceType
	   	r=helpClass.writeString(request, r, ai.getDeviceModel()); //String deviceModel
	   	r=helpClass.writeString(request, r, ai.getOsVersion()); //String osVersion
	   	r=helpClass.writeString(request, r, ai.getOrientation()); //String orientation
	   	
	   	helpClass.writeInt(ai.getOption(), request, r); //int option
	   	r=r+4;
	   	
	   	// The length field counts everything after the first 8 bytes, token included; if r ends at
	   	// 100, 92 is stored.
	   	helpClass.writeInt(r-8, request, 4);
	   	
	   	outputStream.write(request, 0, r);
		outputStream.flush();
		
		byte[] response = new byte[1024];
		// A single read is taken as the whole reply: tag at 0, length at 4, result at 8, data from
		// 12.
		inputStream.read(response);
		Log.d("ApplyUserCertLog","Tag:" + Integer.toHexString(helpClass.readInt(response, 0)));
		Log.d("ApplyUserCertLog","Len:" + helpClass.readInt(response, 4));
		int result = helpClass.readInt(response, 8);
		Log.d("ApplyUserCertLog","result:" + result);
		ai.setResult(result);
		// On a nonzero result only result is set on ai; userId keeps whatever the caller left in
		// it.
		if(result != 0){
			if(outputStream != null)
				outputStream.close();
			if(inputStream != null)
				inputStream.close();
			if(sslSocket != null)
				sslSocket.close();
			return ai;
		}
		
		HelpData hd;
		int offset = 12;
		
		// readHelpData returns the decoded value together with the offset after it.
		hd = helpClass.readHelpData(response, offset); //userId
		ai.setUserId(hd.getData());
		offset = hd.getOffset();
		
		if(outputStream != null)
			outputStream.close();
		if(inputStream != null)
			inputStream.close();
		if(sslSocket != null)
			sslSocket.close();
		
		return ai;
	}
}
