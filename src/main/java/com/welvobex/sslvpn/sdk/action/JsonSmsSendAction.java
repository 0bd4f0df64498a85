/*
 * Asks the server to send an SMS code for the session identified by the ticket, over an open SSL
 * socket, and records the server's result code in the given SmsSend object. The JSON body always
 * sends type 1 with an empty phone string, so the ticket is the only caller-supplied field. One
 * reply is read, its result at offset 8 is stored, and the streams and socket are closed.
 */
package com.welvobex.sslvpn.sdk.action;

import android.util.Log;

import com.welvobex.sslvpn.sdk.model.SmsSend;
import com.welvobex.sslvpn.sdk.tool.HelpClass;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

import javax.net.ssl.SSLSocket;

import org.json.JSONObject;

public class JsonSmsSendAction {

	/**
	 * 统一认证发送及处理
	 * 
	 * @param socket
	 *            基于ssl的socket,type(1表示登录时向注册手机发送短信,2表示向某一新手机发送短信)
	 * @param ss
	 *            短信认证请求
	 * @return ss 短信认证回复
	 * @throws SocketException
	 * @throws Exception
	 */
	public SmsSend sendSms(SSLSocket socket, SmsSend ss) throws SocketException,
			Exception {
		ss.setResult(-1);
		HelpClass help = new HelpClass();
		if (socket == null) {
			return null;
		}
		OutputStream out = socket.getOutputStream();
		InputStream in = socket.getInputStream();

		int tmp = 0;
		// /////////////////////////////////////////////send
		byte[] sendInfo = new byte[1024];
		help.writeInt(0x0200020C, sendInfo, tmp);// wTag=0200
		tmp += 4;
		help.writeInt(12, sendInfo, tmp);// wLength=12
		tmp += 4;

		// 组织json数据部分
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("ticket", ss.getStringTicket());
		// type and phone are fixed here; the SmsSend object supplies no value for them.
		jsonObject.put("type", 1);
		jsonObject.put("phone", "");
		tmp = help.writeJson(sendInfo, tmp, jsonObject);
		// The provisional 12 at offset 4 becomes the real JSON length, which is the end offset
		// minus 8.
		help.writeInt(tmp - 8, sendInfo, 4);
		out.write(sendInfo, 0, tmp);
		out.flush();
		// /////////////////////////////////////////////recv
		byte[] ReceiveInfo = new byte[1024];
		// The result is stored whatever its value. There is no early-return branch, and the read
		// count is not recorded.
		in.read(ReceiveInfo);
		Log.d("Tag", Integer.toHexString(help.readInt(ReceiveInfo, 0)));
		Log.d("Len", String.valueOf(help.readInt(ReceiveInfo, 4)));
		int result = help.readInt(ReceiveInfo, 8);
		ss.setResult(result);
		Log.d("result", String.valueOf(result));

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
		return ss;
	}

}
