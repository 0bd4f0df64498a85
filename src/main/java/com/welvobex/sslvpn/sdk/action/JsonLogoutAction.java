/*
 * Ends a VPN session by sending the session ticket and a host-check value over an open SSL socket,
 * then storing the server's result code in the given LogoutReqRsp. The exchange follows the same
 * frame as the other actions: a tag, a length and JSON go out, one read comes back, and the result
 * sits at offset 8. The sent and received byte counts go into a DBFlow record, which is saved
 * through the object's FlowDB when one is set, before the result is looked at. The connection is
 * closed on both result branches.
 */
package com.welvobex.sslvpn.sdk.action;

import android.util.Log;

import com.welvobex.sslvpn.sdk.model.DBFlow;
import com.welvobex.sslvpn.sdk.model.LogoutReqRsp;
import com.welvobex.sslvpn.sdk.tool.HelpClass;
import com.welvobex.sslvpn.sdk.tool.TimeFormat;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

import javax.net.ssl.SSLSocket;

import org.json.JSONObject;

public class JsonLogoutAction {

	/**
	 * VPN用户注销
	 * 
	 * @param socket
	 *            基于ssl的socket
	 * @param lokout
	 *            登录注销请求
	 * @return lokout 登录注销回复
	 * @throws SocketException
	 * @throws Exception
	 */
	public LogoutReqRsp logout(SSLSocket socket, LogoutReqRsp lokout)
			throws SocketException, Exception {
		DBFlow dBFlow = new DBFlow();
		dBFlow.setTime(TimeFormat.getCurrentTime());

		lokout.setResult(-1);

		HelpClass help = new HelpClass();
		if (socket == null) {
			return null;
		}
		OutputStream out = socket.getOutputStream();
		InputStream in = socket.getInputStream();

		int sendLen = 0;
		// /////////////////////////////////////////////send
		byte[] sendInfo = new byte[1024];
		help.writeInt(0x02000207, sendInfo, sendLen);// wTag=0200
		sendLen += 4;
		help.writeInt(8, sendInfo, sendLen);// wLength=8
		sendLen += 4;

		// 组织json数据部分
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("ticket", lokout.getStringTicket());
		// The value sent as hostcheck_result is whatever getErrno holds on the logout object.
		jsonObject.put("hostcheck_result", lokout.getErrno());
		sendLen = help.writeJson(sendInfo, sendLen, jsonObject);
		// Rewrites offset 4 with the true body length (the final offset minus the 8-byte header),
		// replacing the provisional 8.
		help.writeInt(sendLen - 8, sendInfo, 4);
		out.write(sendInfo, 0, sendLen);
		out.flush();
		
		dBFlow.setSentBytes(sendLen);
		// /////////////////////////////////////////////recv
		byte[] ReceiveInfo = new byte[1024];
		// End of stream from this single read is recorded as 0 bytes rather than -1.
		int length = in.read(ReceiveInfo);
		if (length > 0) {
			dBFlow.setReceivedBytes(length);
		} else {
			dBFlow.setReceivedBytes(0);
		}
		if(lokout.getFlowDB() != null){
			lokout.getFlowDB().saveFlow(dBFlow);
		}
		Log.d("Tag", Integer.toHexString(help.readInt(ReceiveInfo, 0)));
		Log.d("Len", String.valueOf(help.readInt(ReceiveInfo, 4)));
		int result = help.readInt(ReceiveInfo, 8);
		lokout.setResult(result);
		Log.d("result", String.valueOf(result));
		// Both branches perform the same close and return; only the stored result code differs.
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
			return lokout;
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
		return lokout;
	}
}
