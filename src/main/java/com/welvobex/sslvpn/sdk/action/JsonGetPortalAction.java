/*
 * Asks the server, over an open SSL socket, which authentication setup applies to a named VPN
 * host, and turns the JSON reply into a GetPortal result. A framed request (tag, length, and JSON
 * holding the host name) is sent and one reply is read. The bytes sent and received are saved as a
 * DBFlow record through the optional FlowDB before the reply is parsed. A nonzero result code at
 * offset 8 ends the call early with only that code set. On zero, the JSON body from offset 12
 * fills in the auth type, the auth server list and several flags, and the socket is closed on both
 * branches.
 */
package com.welvobex.sslvpn.sdk.action;

import android.util.Log;

import com.welvobex.sslvpn.sdk.model.AuthServer;
import com.welvobex.sslvpn.sdk.model.DBFlow;
import com.welvobex.sslvpn.sdk.model.GetPortal;
import com.welvobex.sslvpn.sdk.services.FlowDB;
import com.welvobex.sslvpn.sdk.tool.HelpClass;
import com.welvobex.sslvpn.sdk.tool.TimeFormat;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonGetPortalAction {

	/**
	 * 统一认证发送及处理
	 * 
	 * @param socket
	 *            :ssl连接的socket
	 * @param svrName
	 *            :客户端想要连接的vpn名称
	 * @throws Exception
	 * @throws SocketException
	 */
	public GetPortal getPortal(SSLSocket socket, String svrName, FlowDB flowDB)
			throws SocketException, Exception {
		// The timestamp is taken before any network traffic, so the record marks the start of the
		// exchange.
		DBFlow dBFlow = new DBFlow();
		dBFlow.setTime(TimeFormat.getCurrentTime());

		GetPortal gp = new GetPortal();
		gp.setResult(-1);

		HelpClass help = new HelpClass();
		if (socket == null) {
			return null;
		}
		OutputStream out = socket.getOutputStream();
		InputStream in = socket.getInputStream();

		int sendLen = 0;
		byte[] sendInfo = new byte[1024];
		help.writeInt(0x02000202, sendInfo, sendLen);// wTag=0200
		sendLen += 4;
		help.writeInt(0, sendInfo, sendLen);// wLength=0
		sendLen += 4;

		// 组织json数据部分
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("hostname", svrName);
		sendLen = help.writeJson(sendInfo, sendLen, jsonObject);
		// Backfills the length field at offset 4 with the JSON body size, which is the final
		// offset less the 8 header bytes.
		help.writeInt(sendLen - 8, sendInfo, 4);
		out.write(sendInfo, 0, sendLen);
		out.flush();

		dBFlow.setSentBytes(sendLen);

		// The reply buffer is ten times the size of the request buffer. Only one read is made, and
		// its count feeds the flow record.
		byte[] recvInfo = new byte[10240];
		int length = in.read(recvInfo);

		// End of stream makes read return -1, which is recorded as 0 received bytes.
		if (length > 0) {
			dBFlow.setReceivedBytes(length);
		} else {
			dBFlow.setReceivedBytes(0);
		}

		// Traffic is saved before the result is checked, so failed lookups are recorded too. With
		// a null flowDB nothing is stored.
		if (flowDB != null) {
			flowDB.saveFlow(dBFlow);
		}
		Log.d("JsonGetPortalActionLog",
				"Tag=" + Integer.toHexString(help.readInt(recvInfo, 0)));
		Log.d("JsonGetPortalActionLog",
				"Len=" + Integer.toHexString(help.readInt(recvInfo, 4)));
		int result = help.readInt(recvInfo, 8);
		Log.d("JsonGetPortalActionLog", "result=" + String.valueOf(result));
		gp.setResult(result);
		if (result != 0) {
			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}
			if (socket != null) {
				socket.close();
			}
			return gp;
		}
		// 用JSONObject取出JSON数据

		JSONObject jsonObject2 = help.readJson(recvInfo, 12);
		// The JSON body starts at offset 12, right after the tag, length and result. getInt throws
		// JSONException when a required key such as multi_factor is missing.
		gp.setAuth_type(jsonObject2.getInt("multi_factor"));

		JSONArray obs = jsonObject2.getJSONArray("auth_list");
		int count = obs.length();
		gp.setAuthsvr_count(count);
		// The list stays null when auth_list is empty, so callers get a null list with a count of
		// 0 rather than an empty list.
		List<AuthServer> list = null;
		if(count > 0){
			list = new ArrayList<AuthServer>();
		}
		for (int i = 0; i < count; i++) {
			AuthServer as = new AuthServer();
			JSONObject object = obs.getJSONObject(i);
			// Each auth_list entry must carry id, name, auth_type, method and name_flag; name_flag
			// is stored as the opt flag.
			as.setId(object.getInt("id"));
			as.setName(object.getString("name"));
			as.setType(object.getInt("auth_type"));
			as.setMethod(object.getInt("method"));
			as.setOpt_flag(object.getInt("name_flag"));
			list.add(as);
		}
		gp.setAuthsvr_list(list);
		gp.setTrans_type(jsonObject2.getInt("trans_type"));
		gp.setClient_reg(jsonObject2.getInt("user_reg"));
		gp.setShow_authen(jsonObject2.getInt("show_authen"));
		// Unlike the required keys above, terminal_line_type and cert_flag may be absent, and then
		// they default to 0x0f and 0.
		gp.setTerminal_line_type(jsonObject2.optInt("terminal_line_type", 0x0f));
		gp.setCert_flag(jsonObject2.optInt("cert_flag", 0));
		// 关闭流和连接
		if (out != null) {
			out.close();
		}
		if (in != null) {
			in.close();
		}
		if (socket != null) {
			socket.close();
		}
		return gp;
	}
}
