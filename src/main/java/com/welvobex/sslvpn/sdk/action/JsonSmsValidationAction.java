/*
 * Submits an SMS verification code for the session identified by the ticket over an open SSL
 * socket and stores the server's result code in the given SmsValidation object. The JSON body
 * carries the ticket, a fixed type of 1 and the code from getRand_pass. One reply is read, its
 * result at offset 8 is logged in hex and stored, and the connection is closed before returning.
 */
package com.welvobex.sslvpn.sdk.action;

import android.util.Log;

import com.welvobex.sslvpn.sdk.model.SmsValidation;
import com.welvobex.sslvpn.sdk.tool.HelpClass;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

import javax.net.ssl.SSLSocket;

import org.json.JSONObject;

public class JsonSmsValidationAction {

	/**
	 * 统一认证发送及处理
	 * 
	 * @param socket
	 *            基于ssl的socket,type(1表示登录时向注册手机发送短信,2表示向某一新手机发送短信)
	 * @param sv
	 *            短信验证请求
	 * @return sv 短信验证回复
	 * @throws SocketException
	 * @throws Exception
	 */
	public SmsValidation validateSms(SSLSocket socket, SmsValidation sv)
			throws SocketException, Exception {
		sv.setResult(-1);
		HelpClass help = new HelpClass();
		if (socket == null) {
			return null;
		}
		OutputStream out = socket.getOutputStream();
		InputStream in = socket.getInputStream();

		int tmp = 0;
		// /////////////////////////////////////////////send
		byte[] sendInfo = new byte[1024];
		help.writeInt(0x0200020D, sendInfo, tmp);// wTag=0200
		tmp += 4;
		help.writeInt(12, sendInfo, tmp);// wLength=12
		tmp += 4;

		// 组织json数据部分
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("ticket", sv.getStringTicket());
		Log.d("smslog", "sms Validation Send_type:1");
		jsonObject.put("type", 1);
		// The log masks the code instead of printing it, while the real value still goes into the
		// request body.
		Log.d("smslog", "sms Validation Rand_pass:***");
		jsonObject.put("rand_pass", sv.getRand_pass());
		tmp = help.writeJson(sendInfo, tmp, jsonObject);
		// Offset 4 is rewritten with the body length, which is the final offset less the 8 header
		// bytes.
		help.writeInt(tmp - 8, sendInfo, 4);
		out.write(sendInfo, 0, tmp);
		out.flush();
		// /////////////////////////////////////////////recv
		byte[] ReceiveInfo = new byte[1024];
		in.read(ReceiveInfo);
		Log.d("Tag", Integer.toHexString(help.readInt(ReceiveInfo, 0)));
		Log.d("Len", String.valueOf(help.readInt(ReceiveInfo, 4)));
		int result = help.readInt(ReceiveInfo, 8);
		// The result is logged in hex, so a result of 255 appears as result:0xff; the stored value
		// is the plain int.
		Log.d("smslog", "result:0x" + Integer.toHexString(result));

		sv.setResult(result);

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
		return sv;
	}

}
