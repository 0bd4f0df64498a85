/*
 * Sends one keep-alive message carrying the session ticket over an open SSL socket and stores the
 * server's result code in the given HeartBeat object. The request frame is a tag, a length and a
 * JSON body holding only the ticket. The result is read from offset 8 after a single read into a 5
 * KB buffer. Both the failure and success branches close the streams and the socket and return the
 * same object, so the result code is the only difference a caller sees.
 */
package com.welvobex.sslvpn.sdk.action;

import android.util.Log;

import com.welvobex.sslvpn.sdk.model.HeartBeat;
import com.welvobex.sslvpn.sdk.tool.HelpClass;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

import javax.net.ssl.SSLSocket;

import org.json.JSONObject;

public class JsonHeartBeatAction {
	/**
	 * 统一认证发送及处理
	 * 
	 * @param socket
	 *            基于ssl的socket
	 * @param hb
	 *            会话保持请求
	 * @return hb 会话
	 * @throws SocketException
	 * @throws Exception
	 */
	public HeartBeat heartBeat(SSLSocket socket, HeartBeat hb)
			throws SocketException, Exception {
		hb.setResult(-1);
		HelpClass help = new HelpClass();
		if (socket == null) {
			return null;
		}
		OutputStream out = socket.getOutputStream();
		InputStream in = socket.getInputStream();

		int tmp = 0;
		// /////////////////////////////////////////////send
		byte[] sendInfo = new byte[1024];
		help.writeInt(0x0200020A, sendInfo, tmp);// wTag=0200
		tmp += 4;
		help.writeInt(4, sendInfo, tmp);// wLength=4
		tmp += 4;

		// 组织json数据部分
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("ticket", hb.getStringTicket());
		tmp = help.writeJson(sendInfo, tmp, jsonObject);
		// Replaces the provisional length at offset 4 with the real body length, which is the
		// final offset minus 8.
		help.writeInt(tmp - 8, sendInfo, 4);
		out.write(sendInfo, 0, tmp);
		out.flush();
		// /////////////////////////////////////////////recv
		byte[] ReceiveInfo = new byte[1024 * 5];
		// The return count of this single read is not checked. Whatever arrives is parsed at fixed
		// offsets 0, 4 and 8.
		in.read(ReceiveInfo);
		Log.d("Tag", Integer.toHexString(help.readInt(ReceiveInfo, 0)));
		Log.d("Len", String.valueOf(help.readInt(ReceiveInfo, 4)));
		int result = help.readInt(ReceiveInfo, 8);
		hb.setResult(result);
		Log.d("result", String.valueOf(result));

		// No reply body is parsed for heartbeats, so this branch does the same cleanup as the end
		// of the method.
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
			return hb;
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
		return hb;
	}
}
