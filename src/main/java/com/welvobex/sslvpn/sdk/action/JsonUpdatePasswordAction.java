/*
 * Sends a password-change request over an open SSL socket and stores the server's integer reply
 * code in the same UpdatePassword object. The JSON body carries the ticket, user name, user type,
 * auth server id and the old and new passwords. The body is framed behind a tag integer and a
 * body-length integer. Sent and received byte counts are saved to the request's flow database when
 * one is attached. Both reply paths close the streams and the socket.
 */
package com.welvobex.sslvpn.sdk.action;

import android.util.Log;

import com.welvobex.sslvpn.sdk.model.DBFlow;
import com.welvobex.sslvpn.sdk.model.UpdatePassword;
import com.welvobex.sslvpn.sdk.tool.HelpClass;
import com.welvobex.sslvpn.sdk.tool.TimeFormat;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

import javax.net.ssl.SSLSocket;

import org.json.JSONObject;

public class JsonUpdatePasswordAction {
	public UpdatePassword requestPasswordUpdate(SSLSocket ssl,
			UpdatePassword passwordUpdateRequest) throws SocketException,
			Exception {
		//流量监控数据库
		DBFlow flow = new DBFlow();
		flow.setTime(TimeFormat.getCurrentTime());
		// -1 survives only if the method returns before a reply is read, as with a null socket,
		// where the method also returns null.
		passwordUpdateRequest.setResult(-1);
		HelpClass help = new HelpClass();
		UpdatePassword passwordUpdateResponse;

		if (ssl == null)
			return null;
		OutputStream os = ssl.getOutputStream();
		InputStream is = ssl.getInputStream();
		byte[] requestPacket = new byte[1024];

		help.writeInt(33554955, requestPacket, 0);
		// This is a placeholder length, overwritten below with the real body size.
		help.writeInt(4, requestPacket, 4);

		JSONObject requestJson = new JSONObject();
		requestJson.put("ticket", passwordUpdateRequest.getStringTicket());
		String userName = passwordUpdateRequest.getUserName();
		requestJson.put("username", userName);
		Log.d("JsonUpdatePasswordActionLog", "userName=" + userName);
		int userType = passwordUpdateRequest.getUserType();
		requestJson.put("usertype", userType);
		Log.d("JsonUpdatePasswordActionLog", "usertype=" + userType);
		int authser_id = passwordUpdateRequest.getAuthser_id();
		requestJson.put("authserid", authser_id);
		Log.d("JsonUpdatePasswordActionLog", "authserid=" + authser_id);
		requestJson.put("old_pass", passwordUpdateRequest.getPassword_old());
		requestJson.put("new_pass", passwordUpdateRequest.getPassword_new());

		int packet_length = help.writeJson(requestPacket, 8, requestJson);
		// The body length is the end offset returned by writeJson minus the 8 header bytes.
		help.writeInt(packet_length - 8, requestPacket, 4);
		os.write(requestPacket, 0, packet_length);
		os.flush();
		//发出字节数
		flow.setSentBytes(packet_length);

		byte[] responsePacket = new byte[1024];
		// This is a single read of up to 1024 bytes. A zero or negative count (end of stream) is
		// recorded as zero received bytes.
		int len = is.read(responsePacket);
		//收到字节数
		if(len > 0){
			flow.setReceivedBytes(len);
		}else{flow.setReceivedBytes(0);}
		if(passwordUpdateRequest.getFlowDB() != null){
			passwordUpdateRequest.getFlowDB().saveFlow(flow);
		}
		Log.d("Tag", Integer.toHexString(help.readInt(responsePacket, 0)));
		Log.d("Len", String.valueOf(help.readInt(responsePacket, 4)));
		// The reply code sits right after the 8-byte tag and length header.
		int result = help.readInt(responsePacket, 8);
		passwordUpdateRequest.setResult(result);
		Log.d("result", String.valueOf(result));
		// Zero and nonzero codes get identical cleanup and the same returned object, so only
		// getResult() tells them apart.
		if (result != 0) {
			passwordUpdateResponse = passwordUpdateRequest;
			if (os != null) {
				os.close();
			}

			if (is != null) {
				is.close();
			}

			if (ssl != null) {
				ssl.close();
			}
			return passwordUpdateResponse;
		}
		passwordUpdateResponse = passwordUpdateRequest;
		if (os != null)
			os.close();
		if (is != null)
			is.close();
		if (ssl != null)
			ssl.close();
		return passwordUpdateResponse;
	}
}
