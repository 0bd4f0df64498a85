/*
 * Drives the login step and the follow-up certificate choice over an open SSL socket, each as one
 * request/reply exchange. Each method builds a frame of a 4-byte tag, a 4-byte length and a JSON
 * body, then sends it and reads one reply. It saves the traffic counts through the request's
 * FlowDB when one is present and reads the result code at offset 8. login returns a new
 * LoginResponse and parses the JSON at offset 12 only when the result is 0, keeping the session
 * ticket in both hex-string and byte form. Each method closes the socket on both result branches.
 */
package com.welvobex.sslvpn.sdk.action;

import android.annotation.SuppressLint;
import android.util.Log;

import com.welvobex.sslvpn.sdk.model.DBFlow;
import com.welvobex.sslvpn.sdk.model.LoginChoice;
import com.welvobex.sslvpn.sdk.model.LoginRequest;
import com.welvobex.sslvpn.sdk.model.LoginResponse;
import com.welvobex.sslvpn.sdk.tool.HelpClass;
import com.welvobex.sslvpn.sdk.tool.TimeFormat;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

import javax.net.ssl.SSLSocket;

import org.json.JSONObject;

/**
 * The lint suppression covers the new Integer(...) call in the ticket decoding loop.
 */
@SuppressLint("UseValueOf")
public class JsonLoginAction {

	/**
	 * VPN用户登录
	 * 
	 * @param socket
	 *            基于ssl的socket
	 * @param lr
	 *            登录请求
	 * @return lr 登录回复
	 * @throws SocketException
	 * @throws Exception
	 */
	public LoginResponse login(SSLSocket socket, LoginRequest lr, String ip, int port)
			throws SocketException, Exception {
		DBFlow dBFlow = new DBFlow();
		dBFlow.setTime(TimeFormat.getCurrentTime());

		// The response starts as a failure and carries over the chosen auth server id and name, so
		// even an early return identifies which server was tried.
		LoginResponse lr2 = new LoginResponse();
		lr2.setResult(-1);
		lr2.setAuther_id(lr.getAuther_id());
		lr2.setAuther_name(lr.getAuther_name());

		HelpClass help = new HelpClass();
		if (socket == null) {
			return null;
		}
		OutputStream out = socket.getOutputStream();
		InputStream in = socket.getInputStream();

		int sendLen = 0;
		// /////////////////////////////////////////////send
		byte[] sendInfo = new byte[1024 * 5];
		help.writeInt(0x02000203, sendInfo, sendLen);// wTag=0200
		sendLen += 4;
		// The 12 written here is provisional; the real body length replaces it once the JSON is in
		// the buffer.
		help.writeInt(12, sendInfo, sendLen);// wLength=12
		sendLen += 4;

		// 组织json数据部分
		JSONObject jsonObject = new JSONObject();
		// All eleven fields are put on every login, whatever the credential type. JSONObject.put
		// with a null value removes the key, so a getter that returns null drops its field.
		jsonObject.put("usertype", lr.getUsertype()); // usertype整型
		jsonObject.put("authserid", lr.getAuther_id()); // authserid整型
		jsonObject.put("name", lr.getName()); // name字符串，用户名
		jsonObject.put("credtype", lr.getCredential_type()); // credtype整型
		jsonObject.put("passwd", lr.getPassword()); // passwd字符串，密码
		jsonObject.put("certpath", lr.getCertpath()); // certpath 字符串，证书位置
		jsonObject.put("cli_ip", lr.getIpaddr()); // cli_ip 字符串，
		jsonObject.put("cli_inf", lr.getInterface_port()); // cli_inf 字符串，
		jsonObject.put("accessm", lr.getAccessm()); // accessm 整型accessm
		jsonObject.put("logindesc", lr.getLogin_desc());// logindesc 字符串，
		jsonObject.put("vpn_ip", lr.getVpn_ip()); // vpn_ip 字符串，

		sendLen = help.writeJson(sendInfo, sendLen, jsonObject);
		help.writeInt(sendLen - 8, sendInfo, 4);
		out.write(sendInfo, 0, sendLen);
		out.flush();
		
		dBFlow.setSentBytes(sendLen);
		// /////////////////////////////////////////////recv
		byte[] ReceiveInfo = new byte[1024];
		// A single read of up to 1024 bytes is made. End of stream (-1) is recorded as 0 bytes
		// received.
		int length = in.read(ReceiveInfo);
		if (length > 0) {
			dBFlow.setReceivedBytes(length);
		} else {
			dBFlow.setReceivedBytes(0);
		}
		// The flow record is saved before the result is checked, so rejected logins are counted
		// too.
		if(lr.getFlowDB() != null){
			lr.getFlowDB().saveFlow(dBFlow);
		}
		
		Log.d("Tag", Integer.toHexString(help.readInt(ReceiveInfo, 0)));
		Log.d("Len", String.valueOf(help.readInt(ReceiveInfo, 4)));
		int result = help.readInt(ReceiveInfo, 8);
		Log.d("result", String.valueOf(result));
		lr2.setResult(result);
		// On a nonzero code, only the result and the auth server id and name set earlier are
		// filled in.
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
			return lr2;
		}
		// 用JSONObject取出JSON数据

		JSONObject jsonObject2 = help.readJson(ReceiveInfo, 12);
		String ticket_str = jsonObject2.getString("ticket");
		// 将ticker_str转化为byte类型的ticket数组中
		byte[] ticket = new byte[32];
		int j = 0;
		for (int i = 0; i < ticket_str.length();) {
			int tmp;
			try {
				// i is advanced before parsing, so a pair that fails to parse is skipped. j is not
				// advanced in that case, so later bytes move up one slot.
				i += 2;
				tmp = Integer.parseInt(ticket_str.substring(i - 2, i), 16);
				// byteValue keeps the low 8 bits, so 0xff becomes -1 as a Java byte.
				ticket[j++] = new Integer(tmp).byteValue();
			} catch (NumberFormatException e) {
				Log.e("sslvpnlog", "Error:" + e.toString());
				e.printStackTrace();
			}
		}
		lr2.setTicket(ticket);
		lr2.setStringTicket(ticket_str);
		// Each getInt or getString below throws JSONException if its key is missing, and the
		// exception reaches the caller.
		lr2.setIf_login_repeat(jsonObject2.getInt("repeat"));
		lr2.setUser_name(jsonObject2.getString("username"));
		lr2.setUser_id(jsonObject2.getInt("userid"));
		lr2.setIpaddr(jsonObject2.getString("cli_ip"));
		lr2.setLogin_time(jsonObject2.getString("login_time"));
		lr2.setUser_timeout(jsonObject2.getInt("expires"));
		lr2.setAdmin_role(jsonObject2.getInt("adminrole"));
		lr2.setFinger(jsonObject2.getString("cert_finger"));
		lr2.setIf_NC(jsonObject2.getInt("nc_flag"));
		lr2.setCred_type(jsonObject2.getInt("credtype"));
		lr2.setCellPhone(jsonObject2.getString("user_cellphone"));
		lr2.setLang(jsonObject2.getInt("lang"));
		lr2.setTransname(jsonObject2.getString("user_transname"));
		lr2.setTranspasswd(jsonObject2.getString("user_pass"));
		// The ip and port are copied from the caller's arguments, not from the reply.
		lr2.setIp(ip);
		lr2.setPort(port);
		lr2.setIp(ip);
		lr2.setPort(port);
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
		return lr2;
	}

	/**
	 * 用户多证书选择
	 * 
	 * @param socket
	 *            :ssl连接的socket
	 * @param cc
	 *            :宏签章登录回复
	 * @return LoginChoice:宏签章登录回复
	 * @throws Exception
	 * @throws SocketException
	 */
	public LoginChoice submitLoginChoice(SSLSocket socket, LoginChoice cc)
			throws SocketException, Exception {
		DBFlow dBFlow = new DBFlow();
		dBFlow.setTime(TimeFormat.getCurrentTime());

		// The LoginChoice passed in serves as both request and reply. Only its result field is
		// changed, first to -1 and then to the server's code.
		cc.setResult(-1);
		HelpClass help = new HelpClass();
		if (socket == null) {
			return null;
		}
		OutputStream out = socket.getOutputStream();
		InputStream in = socket.getInputStream();

		int sendLen = 0;
		// /////////////////////////////////////////////send
		byte[] sendInfo = new byte[1024];
		help.writeInt(0x02000204, sendInfo, sendLen);// wTag=0200
		sendLen += 4;
		// The 12 is provisional and is overwritten with the body length once the JSON is written.
		help.writeInt(12, sendInfo, sendLen);// wLength=12
		sendLen += 4;

		// 组织json数据部分
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("ticket", cc.getStringTicket());
		jsonObject.put("choice", cc.getChoice());

		sendLen = help.writeJson(sendInfo, sendLen, jsonObject);
		help.writeInt(sendLen - 8, sendInfo, 4);
		out.write(sendInfo, 0, sendLen);
		out.flush();

		dBFlow.setSentBytes(sendLen);
		// /////////////////////////////////////////////recv
		byte[] ReceiveInfo = new byte[1024];
		int readByte = in.read(ReceiveInfo);
		// Unlike login, the read count is stored as returned, so an end of stream records -1
		// received bytes.
		dBFlow.setReceivedBytes(readByte);

		if(cc.getFlowDB() != null){
			cc.getFlowDB().saveFlow(dBFlow);
		}
		Log.d("Tag", Integer.toHexString(help.readInt(ReceiveInfo, 0)));
		Log.d("Len", String.valueOf(help.readInt(ReceiveInfo, 4)));
		int result = help.readInt(ReceiveInfo, 8);
		cc.setResult(result);
		Log.d("result", String.valueOf(result));
		// No reply body is parsed here, so both branches only close the connection and return cc.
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
			return cc;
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
		return cc;
	}

}
