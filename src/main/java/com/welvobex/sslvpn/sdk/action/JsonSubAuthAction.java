/*
 * Sends one sub-authentication request over an already open SSL socket and writes the server's
 * reply code back into the same SubAuth object. The request frame has a tag integer, a length
 * integer and a JSON body built from the SubAuth fields. The reply's integer at offset 8 becomes
 * the result. Byte counts go to the request's flow database when one is set, and the streams and
 * socket are closed before returning.
 */
package com.welvobex.sslvpn.sdk.action;

import android.util.Log;

import com.welvobex.sslvpn.sdk.model.DBFlow;
import com.welvobex.sslvpn.sdk.model.SubAuth;
import com.welvobex.sslvpn.sdk.tool.HelpClass;
import com.welvobex.sslvpn.sdk.tool.TimeFormat;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

import javax.net.ssl.SSLSocket;

import org.json.JSONObject;

public class JsonSubAuthAction {
	public SubAuth requestSubAuth(SSLSocket ssl, SubAuth SubAuthRequest)
			throws SocketException, Exception {
		//流量监控数据库
		DBFlow flow = new DBFlow();
		flow.setTime(TimeFormat.getCurrentTime());
		HelpClass help = new HelpClass();
		SubAuth SubAuthResponse;

		// A null socket returns null before any traffic, and the flow record built above is not
		// saved.
		if (ssl == null)
			return null;
		OutputStream os = ssl.getOutputStream();
		InputStream is = ssl.getInputStream();
		byte[] requestPacket = new byte[1024];

		help.writeInt(33554958, requestPacket, 0);
		// This is a placeholder length, rewritten below once the JSON body size is known.
		help.writeInt(12, requestPacket, 4);
		JSONObject requestJson = new JSONObject();

		requestJson.put("ticket", SubAuthRequest.getStringTicket());
		requestJson.put("authserid", SubAuthRequest.getAuther_id());
		requestJson.put("name", SubAuthRequest.getName());
		requestJson.put("credtype", SubAuthRequest.getCredential_type());
		requestJson.put("passwd", SubAuthRequest.getPassword());
		requestJson.put("certpath", SubAuthRequest.getCertpath());

		int packet_length = help.writeJson(requestPacket, 8, requestJson);
		// writeJson's return value is used as the end offset of the frame, so the length field
		// counts only the body: end offset minus the 8-byte header.
		help.writeInt(packet_length - 8, requestPacket, 4);
		os.write(requestPacket, 0, packet_length);
		os.flush();
		//发出字节数
		flow.setSentBytes(packet_length);

		byte[] responsePacket = new byte[1024];
		// Only one read is made, so only what arrives in it (at most 1024 bytes) is parsed.
		int len = is.read(responsePacket);
		//收到字节数
		if(len > 0){
			flow.setReceivedBytes(len);
		}else{flow.setReceivedBytes(0);}
		if(SubAuthRequest.getFlowDB() != null){
			SubAuthRequest.getFlowDB().saveFlow(flow);
		}
		Log.d("Tag", Integer.toHexString(help.readInt(responsePacket, 0)));
		Log.d("Len", String.valueOf(help.readInt(responsePacket, 4)));
		int result = help.readInt(responsePacket, 8);
		SubAuthRequest.setResult(result);
		Log.d("result", String.valueOf(result));
		// Both branches close the same resources and return the same object, so the caller must
		// check getResult() to tell them apart.
		if (result != 0) {
			SubAuthResponse = SubAuthRequest;
			if (os != null) {
				os.close();
			}

			if (is != null) {
				is.close();
			}

			if (ssl != null) {
				ssl.close();
			}
			return SubAuthResponse;
		}
		SubAuthResponse = SubAuthRequest;
		if (os != null)
			os.close();
		if (is != null)
			is.close();
		if (ssl != null)
			ssl.close();
		return SubAuthResponse;
	}
}
