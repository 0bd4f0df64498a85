/*
 * Fetches the user's configuration over an open SSL socket and parses the reply into a new
 * UserDataResponse. The request sends the ticket, client OS, server address and port, and a list
 * of MAC addresses as JSON. The reply is read once into a 50 KB buffer, and its integer at offset
 * 8 is the result. Only a zero result leads to parsing the JSON that starts at offset 12. That
 * JSON fills, in order, the bind flag, the account fields, the IP/host pairs, the RDP groups and
 * the service list, and each RDP service is matched to a group name by its group id.
 */
package com.welvobex.sslvpn.sdk.action;

import android.util.Log;

import com.welvobex.sslvpn.sdk.model.DBFlow;
import com.welvobex.sslvpn.sdk.model.HdAddress;
import com.welvobex.sslvpn.sdk.model.IpHost;
import com.welvobex.sslvpn.sdk.model.MacAddress;
import com.welvobex.sslvpn.sdk.model.RdpGList;
import com.welvobex.sslvpn.sdk.model.ServiceExt;
import com.welvobex.sslvpn.sdk.model.UserDataRequest;
import com.welvobex.sslvpn.sdk.model.UserDataResponse;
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

public class JsonUserDataAction {
	public UserDataResponse requestUserData(SSLSocket ssl,
			UserDataRequest userDataRequest) throws SocketException, Exception {
		//流量监控数据库
		DBFlow flow = new DBFlow();
		flow.setTime(TimeFormat.getCurrentTime());
		HelpClass help = new HelpClass();

		UserDataResponse userDataResponse = new UserDataResponse();
		userDataResponse.setResult(-1);

		if (ssl == null)
			return null;
		OutputStream os = ssl.getOutputStream();
		InputStream is = ssl.getInputStream();
		byte[] requestPacket = new byte[1024];

		help.writeInt(33554949, requestPacket, 0);
		help.writeInt(20, requestPacket, 4);

		JSONObject requestJson = new JSONObject();

		String userDataRequestTicket = userDataRequest.getStringTicket();
		// Only the ticket put is guarded. A failure here is logged and the request goes out
		// without a ticket, while failures of the later puts propagate to the caller.
		try {
			requestJson.put("ticket", userDataRequestTicket);

		} catch (Exception e) {
			Log.e("JsonUserDataActionLog", "ERROR:" + e.toString());
			e.printStackTrace();
		}
		requestJson.put("clientos", userDataRequest.getClient_os_type());
		requestJson.put("serverip", userDataRequest.getIpaddr());
		requestJson.put("server_port", userDataRequest.getPort());
		int hb_mcaddr_count = userDataRequest.getMac_hwaddr_count();
		List<MacAddress> hb_mcaddr_list = userDataRequest.getMac_hwaddr_list();
		JSONArray hb_array_list = new JSONArray();
		// The loop runs to the declared count, not the list's size, so a count larger than the
		// list makes get() throw IndexOutOfBoundsException. A null MAC string is sent as
		// "00-00-00-00-00-00".
		for (int i = 0; i < hb_mcaddr_count; i++) {
			MacAddress macAddress = hb_mcaddr_list.get(i);
			String tempMacAddress = "00-00-00-00-00-00";
			if (macAddress.getMac_addr() != null) {
				tempMacAddress = macAddress.getMac_addr();
			}
			hb_array_list.put(tempMacAddress);
		}
		int hb_hdaddr_count = userDataRequest.getHd_hwaddr_count();
		List<HdAddress> hb_hdaddr_list = userDataRequest.getHd_hwaddr_list();
		for (int i = 0; i < hb_hdaddr_count; i++) {
			HdAddress hdAddress = hb_hdaddr_list.get(i);
		}

		requestJson.put("hb_list", hb_array_list);

		// writeJson's return value is taken as the end offset of the frame, so the length field
		// below is the body size without the 8-byte header.
		int packet_length = help.writeJson(requestPacket, 8, requestJson);

		help.writeInt(packet_length - 8, requestPacket, 4);
		os.write(requestPacket, 0, packet_length);
		os.flush();
		//发出字节数
		flow.setSentBytes(packet_length);

		// The reply buffer is 50 KB rather than 1 KB, but one read fills it, so any reply bytes
		// that arrive after that read are not parsed.
		byte[] responsePacket = new byte[50 * 1024];
		int len = is.read(responsePacket);
		//收到字节数
		if(len > 0){
			flow.setReceivedBytes(len);
		}else{flow.setReceivedBytes(0);}
		if(userDataRequest.getFlowDB() != null){
			userDataRequest.getFlowDB().saveFlow(flow);
		}
		Log.d("JsonUserDataActionLog",
				"Tag=" + Integer.toHexString(help.readInt(responsePacket, 0)));
		Log.d("JsonUserDataActionLog",
				"Len=" + String.valueOf(help.readInt(responsePacket, 4)));

		int result = help.readInt(responsePacket, 8);
		userDataResponse.setResult(result);
		Log.d("JsonUserDataActionLog",
				"result=" + Integer.toHexString(result));
		// A nonzero result closes everything and returns a response holding only that result.
		if (result != 0) {
			if (os != null) {
				os.close();
			}

			if (is != null) {
				is.close();
			}
			if (ssl != null) {
				ssl.close();
			}
			return userDataResponse;
		}
		// The JSON body follows the 4-byte tag, the 4-byte length and the 4-byte result.
		int jsonOffset = 12;
		JSONObject tLoginResponse = help.readJson(responsePacket, jsonOffset);
		// Fields read with get* are required, and a missing key throws JSONException out of this
		// method. Only rdpgroup_list, remark, account_type and group_id fall back to defaults.
		int restart_client_flag = tLoginResponse.getInt("need_bind");

		userDataResponse.setHbd_flag(restart_client_flag);
		// This early return comes before the close calls at the end, so the streams and socket
		// stay open. The response then carries only the result and the bind flag.
		if (restart_client_flag == 1) {
			Log.d("JsonUserDataActionLog", "need bind, so return....");
			return userDataResponse;
		}
		String machineid = tLoginResponse.getString("machineid");
		userDataResponse.setMachine_id(machineid);

		int authserid = tLoginResponse.getInt("authserid");
		userDataResponse.setAuth_svr_id(authserid);

		int compress = tLoginResponse.getInt("compress");

		int credtype = tLoginResponse.getInt("credtype");
		userDataResponse.setUser_cred_type(credtype);

		int devtime = tLoginResponse.getInt("devtime");
		userDataResponse.setDev_time(devtime);

		String domain = tLoginResponse.getString("domain");
		userDataResponse.setUser_domain(domain);

		int expires = tLoginResponse.getInt("expires");
		userDataResponse.setUser_timeout(expires);

		JSONArray iphost_list_jsonArray = tLoginResponse
				.getJSONArray("iphost_list");
		int iphost_list_jsonLength = iphost_list_jsonArray.length();
		List<IpHost> iphost_list = null;
		// The list stays null, not empty, when the array has no entries. The RDP group list and
		// the service list follow the same rule, so consumers must check for null.
		if (iphost_list_jsonLength > 0)
			iphost_list = new ArrayList<IpHost>();
		for (int i = 0; i < iphost_list_jsonLength; i++) {

			JSONObject jsonObject = iphost_list_jsonArray.getJSONObject(i);
			IpHost iphost = new IpHost();

			iphost.setIp(jsonObject.getString("realip"));
			iphost.setHostname(jsonObject.getString("hostname"));
			iphost_list.add(iphost);
		}

		userDataResponse.setIphost_list(iphost_list);
		int userid = tLoginResponse.getInt("userid");
		userDataResponse.setUser_id(userid);

		String userName = tLoginResponse.getString("username");
		userDataResponse.setUser_name(userName);

		String userpass = tLoginResponse.getString("userpass");
		userDataResponse.setUser_password(userpass);

		String wol_list = tLoginResponse.getString("wol_list");
		userDataResponse.setWol(wol_list);

		// Rdpgroup_list
		JSONArray rdpGroup_list_jsonArray = new JSONArray();

		// A missing rdpgroup_list is replaced by one fallback group with id "2". getInt below
		// turns that string into 2, which matches the default group_id used for services.
		JSONArray tempArray = tLoginResponse.optJSONArray("rdpgroup_list");
		if (tempArray == null) {
			JSONObject jObject = new JSONObject();
			jObject.put("name", "默认组");
			jObject.put("id", "2");
			rdpGroup_list_jsonArray.put(jObject);
		} else {
			rdpGroup_list_jsonArray = tempArray;
		}

		int rdpGroup_list_length = rdpGroup_list_jsonArray.length();
		List<RdpGList> rdpG_list = null;
		if (rdpGroup_list_length > 0)
			rdpG_list = new ArrayList<RdpGList>();
		// This stores the number of groups parsed, which is 1 when the fallback group was used.
		userDataResponse.setRdpgroupListLenght(rdpGroup_list_length);
		for (int i = 0; i < rdpGroup_list_length; i++) {
			RdpGList rdpGList = new RdpGList();
			JSONObject rdpJsonObject = rdpGroup_list_jsonArray.getJSONObject(i);
			int id = rdpJsonObject.getInt("id");
			String name = rdpJsonObject.getString("name");
			rdpGList.setId(id);
			rdpGList.setName(name);
			rdpG_list.add(rdpGList);
		}
		userDataResponse.setRdpG_list(rdpG_list);

		// servicelist
		JSONArray servicelist_array = tLoginResponse
				.getJSONArray("servicelist");
		int servicelist_array_len = servicelist_array.length();
		userDataResponse.setSvc_count(servicelist_array_len);
		List<ServiceExt> service_ext_list = null;
		if (servicelist_array_len > 0)
			service_ext_list = new ArrayList<ServiceExt>();
		for (int i = 0; i < servicelist_array_len; i++) {
			JSONObject jsonObject = servicelist_array.getJSONObject(i);
			ServiceExt service_ext = new ServiceExt();
			service_ext.setId(jsonObject.getInt("id"));
			int accesstype = jsonObject.getInt("accesstype");
			service_ext.setAccess_type(accesstype);
			service_ext.setRemark(jsonObject.optString("remark", "no remark"));
			service_ext.setService_name(jsonObject.getString("name"));
			service_ext.setPath(jsonObject.getString("path"));
			service_ext.setServer_name(jsonObject.getString("servername"));
			service_ext.setIp_list(jsonObject.getString("serverip"));
			service_ext.setType(jsonObject.getInt("servicetype"));
			service_ext.setService_from(jsonObject.getInt("service_from"));
			service_ext.setPort_list(jsonObject.getString("typeport"));
			service_ext.setThru_value(jsonObject.getInt("throughput"));
			service_ext.setThru_yn(jsonObject.getInt("throughput_yn"));
			int client_hide = jsonObject.getInt("client_hide");
			int sort = jsonObject.getInt("sort");

			// Only entries with access type 4 carry the RDP fields below, and each one read with
			// get* is required for those entries.
			if (accesstype == 4) {// rdp extendedpart
				service_ext.setAccount(jsonObject.getString("account"));
				service_ext.setPassword(jsonObject.getString("password"));
				service_ext.setColor(jsonObject.getInt("color"));
				service_ext.setIcon(jsonObject.getInt("icon"));
				service_ext.setSdcard_use(jsonObject.getInt("sdcard_use"));
				// When absent, account_type defaults to 1.
				int account_type = jsonObject.optInt("account_type", 1);
				Log.i("sslvpnlog", "account_type = " + account_type);
				service_ext.setAccount_type(account_type);
				service_ext.setWindow_size(jsonObject.getInt("window_size"));
				service_ext.setWork_dir(jsonObject.getString("work_dir"));
				service_ext.setWork_program(jsonObject
						.getString("work_program"));
				service_ext.setEnable_pd(jsonObject.getInt("enable_pd"));
				service_ext.setClound_1(jsonObject.getString("clound_1"));
				service_ext.setClound_2(jsonObject.getString("clound_2"));
				service_ext.setClound_3(jsonObject.getString("clound_3"));
				// When absent, group_id defaults to 2, the fallback group's id, and a value of 0
				// is raised to 1. Example: group_id 0 with groups [{id 1, "A"}] becomes 1 and gets
				// name "A".
				int group_id = jsonObject.optInt("group_id", 2);
				if (group_id == 0) {
					Log.w("rdpGroupDebug", "set group_id from 0 to 1!");
					group_id = 1;
				}
				service_ext.setGroup_id(group_id);

				// This is a linear search in which the first group with a matching id supplies the
				// name. If none matches, the error is logged on the last iteration and the group
				// name stays unset.
				for (int j = 0; j < rdpG_list.size(); j++) {
					RdpGList tempRdpGList = rdpG_list.get(j);
					if (tempRdpGList.getId() == group_id) {
						service_ext.setGroup_name(tempRdpGList.getName());
						break;
					}
					// 如果没有找到组名，打日志
					if (j == rdpG_list.size() - 1)
						Log.e("rdpGroupDebug", "service list group_id="
								+ group_id + ", can not find group_name");
				}
			}
			service_ext_list.add(service_ext);
		}
		// The success path closes both streams and the socket before returning.
		userDataResponse.setService_ext_list(service_ext_list);
		if (os != null) {
			os.close();
		}

		if (is != null) {
			is.close();
		}
		if (ssl != null) {
			ssl.close();
		}
		return userDataResponse;
	}
}
