/*
 * Reports a host-check result and the device's MAC addresses for a session over an open SSL
 * socket, and stores the server's result code in the given PutHostBind. The request JSON carries
 * the ticket, the host-check value and an array of MAC address strings. After one reply is read,
 * the byte counts are saved as a DBFlow record when a FlowDB is set. The result at offset 8 is the
 * only part of the reply used, and the socket is closed on both result branches.
 */
package com.welvobex.sslvpn.sdk.action;

import android.util.Log;

import com.welvobex.sslvpn.sdk.model.DBFlow;
import com.welvobex.sslvpn.sdk.model.HdAddress;
import com.welvobex.sslvpn.sdk.model.MacAddress;
import com.welvobex.sslvpn.sdk.model.PutHostBind;
import com.welvobex.sslvpn.sdk.tool.HelpClass;
import com.welvobex.sslvpn.sdk.tool.TimeFormat;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.List;

import javax.net.ssl.SSLSocket;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonPutHostBindAction {

	/**
	 * VPN用户hostcheck
	 * 
	 * @param socket
	 *            基于ssl的socket
	 * @param phb
	 *            hostcheck请求
	 * @return phb hostcheck回复
	 * @throws SocketException
	 * @throws Exception
	 */
	public PutHostBind putHostBind(SSLSocket socket, PutHostBind phb)
			throws SocketException, Exception {
		DBFlow dBFlow = new DBFlow();
		dBFlow.setTime(TimeFormat.getCurrentTime());

		phb.setResult(-1);

		HelpClass help = new HelpClass();
		if (socket == null) {
			return null;
		}
		OutputStream out = socket.getOutputStream();
		InputStream in = socket.getInputStream();

		int sendLen = 0;
		// /////////////////////////////////////////////send
		byte[] sendInfo = new byte[1024];
		help.writeInt(0x02000206, sendInfo, sendLen);// wTag=0200
		sendLen += 4;
		help.writeInt(20, sendInfo, sendLen);// wLength=20
		sendLen += 4;

		// 组织json数据部分
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("ticket", phb.getStringTicket());
		jsonObject.put("hostcheck_result", phb.getHostcheck());
		// 创建mac地址的JSONArray
		String hwAddr;
		// The loop is bounded by the stored count, not the list size, so the count must not exceed
		// the list's length or get throws IndexOutOfBoundsException. With a count of 0, get is
		// never called.
		int len = phb.getMac_hwaddr_count();
		List<MacAddress> list = phb.getMac_hwaddr_list();
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < len; i++) {
			hwAddr = list.get(i).getMac_addr();
			jsonArray.put(hwAddr);
		}
		len = phb.getHd_hwaddr_count();
		List<HdAddress> list1 = phb.getHd_hwaddr_list();
		for (int i = 0; i < len; i++) {
			HdAddress hda = list1.get(i);
		}
		// hb_list holds only the MAC strings. A count of 0 still sends an empty array.
		jsonObject.put("hb_list", jsonArray);
		sendLen = help.writeJson(sendInfo, sendLen, jsonObject);
		// The body length written at offset 4 replaces the provisional 20 written earlier.
		help.writeInt(sendLen - 8, sendInfo, 4);
		out.write(sendInfo, 0, sendLen);
		out.flush();
		
		dBFlow.setSentBytes(sendLen);
		// /////////////////////////////////////////////recv
		byte[] ReceiveInfo = new byte[1024];
		// A single read is made; -1 at end of stream is recorded as 0.
		int length = in.read(ReceiveInfo);
		if (length > 0) {
			dBFlow.setReceivedBytes(length);
		} else {
			dBFlow.setReceivedBytes(0);
		}
		if(phb.getFlowDB() != null){
			phb.getFlowDB().saveFlow(dBFlow);
		}
		Log.d("Tag", Integer.toHexString(help.readInt(ReceiveInfo, 0)));
		Log.d("Len", String.valueOf(help.readInt(ReceiveInfo, 4)));
		int result = help.readInt(ReceiveInfo, 8);
		phb.setResult(result);
		Log.d("result", String.valueOf(result));

		// The reply body beyond the result is never parsed, so both branches just close and return
		// phb.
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
			return phb;
		}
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
		return phb;
	}
}
