/*
 * Sends one delete-service request over an already open SSL socket and reports the server's result
 * code. The request is a frame made of a 4-byte tag, a 4-byte length and a JSON body carrying the
 * ticket, service id and name. The result code at byte offset 8 of the reply is copied into the
 * same DeleteService object that is returned. The streams and socket are closed before returning,
 * so each call needs a new connection.
 */
package com.welvobex.sslvpn.sdk.action;

import android.util.Log;

import com.welvobex.sslvpn.sdk.model.DeleteService;
import com.welvobex.sslvpn.sdk.tool.HelpClass;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

import javax.net.ssl.SSLSocket;

import org.json.JSONObject;

public class JsonDeleteServiceAction {

	/**
	 * 
	 * @param socket 基于ssl的socket
	 * @param ds 删除服务请求
	 * @return ds 删除服务回复
	 * @throws SocketException
	 * @throws Exception
	 */
	public DeleteService deleteService(SSLSocket socket, DeleteService ds)
			throws SocketException, Exception {
		// Marks the request as not yet answered. A null socket returns null rather than this
		// object.
		ds.setResult(-1);
		HelpClass help = new HelpClass();
		if (socket == null) {
			return null;
		}
		OutputStream out = socket.getOutputStream();
		InputStream in = socket.getInputStream();

		int tmp = 0;
		// /////////////////////////////////////////////send
		byte[] sendInfo = new byte[1024];
		help.writeInt(0x02000209, sendInfo, tmp);// wTag=0200
		Log.d("Tag", Integer.toHexString(0x02000203));
		tmp += 4;
		help.writeInt(4, sendInfo, tmp);// wLength=4
		tmp += 4;

		// 组织json数据部分
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("ticket", ds.getStringTicket());
		jsonObject.put("id", ds.getServiceid());
		jsonObject.put("name", ds.getService_name());
		tmp = help.writeJson(sendInfo, tmp, jsonObject);
		// Overwrites the length field at offset 4 with the body size, which is the end offset
		// minus the 8 header bytes; if writeJson ends at offset 68, the length written is 60.
		help.writeInt(tmp - 8, sendInfo, 4);
		out.write(sendInfo, 0, tmp);
		out.flush();
		// /////////////////////////////////////////////recv
		byte[] ReceiveInfo = new byte[1024];
		// Only one read is made, into a 1024-byte buffer. The tag, length and result are taken
		// from fixed offsets 0, 4 and 8 of whatever arrived.
		in.read(ReceiveInfo);
		Log.d("Tag", Integer.toHexString(help.readInt(ReceiveInfo, 0)));
		Log.d("Len", String.valueOf(help.readInt(ReceiveInfo, 4)));
		int result = help.readInt(ReceiveInfo, 8);
		Log.d("result", String.valueOf(result));
		ds.setResult(result);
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
		return ds;
	}
}
