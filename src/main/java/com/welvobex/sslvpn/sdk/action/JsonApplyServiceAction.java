/*
 * Applies for access to a service over a connected SSL socket using a JSON body. It packs the
 * service, account and display settings from applyService into one request, records bytes sent and
 * received as a DBFlow, then reads a result code and, on success, an option value from the JSON
 * reply back into applyService. result starts at -1 and stays there if the reply's length field is
 * below 4. The socket and its streams are closed before each non-null return.
 */
package com.welvobex.sslvpn.sdk.action;

import android.util.Log;

import com.welvobex.sslvpn.sdk.model.ApplyService;
import com.welvobex.sslvpn.sdk.model.DBFlow;
import com.welvobex.sslvpn.sdk.tool.HelpClass;
import com.welvobex.sslvpn.sdk.tool.TimeFormat;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

import javax.net.ssl.SSLSocket;

import org.json.JSONObject;

public class JsonApplyServiceAction {
	
	public ApplyService applyService(SSLSocket sslSocket, ApplyService applyService)
        throws SocketException, Exception {
	    DBFlow flow = new DBFlow();
	    flow.setTime(TimeFormat.getCurrentTime());
	    // Set before the null check, so the caller's object holds -1 even when the method returns
	    // null for a missing socket.
	    applyService.setResult(-1);
   		HelpClass helpClass = new HelpClass();
   		if (sslSocket == null) {
   			return null;
   		}
   		OutputStream outputStream = sslSocket.getOutputStream();
   		InputStream inputStream = sslSocket.getInputStream();

   		byte[] request=new byte[1024*10];
   		// Starts at 8 because the JSON follows an 8-byte header; unlike the binary requests there
   		// is no 32-byte token field.
   		int length=8;
   		
   		helpClass.writeInt(33554952, request,0);//请求码
   		Log.d("Tag",Integer.toHexString(33554952));
   		helpClass.writeInt(4, request,4);//请求包长度，发送前再填写
   		
   		JSONObject params = new JSONObject();
   		params.put("ticket", applyService.getStringTicket());
   		params.put("id", applyService.getServiceid());
   		String service_name=applyService.getService_name();
   		// The string getters are dereferenced for logging, so a null name, server IP, type port,
   		// account, password, work dir or work program throws NullPointerException before anything
   		// is sent.
   		Log.d("ApplyServiceActionLog","service_name is "+ service_name + " length=" + service_name.length());
   		params.put("name", service_name);
   		String server_ip = applyService.getServer_IP();
   		Log.d("ApplyServiceActionLog","server_ip is "+ server_ip + " length=" + server_ip.length());
   		params.put("servername", server_ip);
   		String type_port = applyService.getType_port();
   		Log.d("ApplyServiceActionLog","type_port is "+ type_port + " length=" + type_port.length());
   		params.put("typeport", type_port);
   		int account_type = applyService.getAccount_type();
   		Log.d("ApplyServiceActionLog","account_type is "+ account_type);
   		params.put("account_type",account_type );
   		String account = applyService.getAccount();
   		Log.d("ApplyServiceActionLog","account is "+ account + " length=" + account.length());
   		params.put("account", account);
   		String passwd=applyService.getPassword();
   		// Only the password's length is logged, never its value.
   		Log.d("ApplyServiceActionLog","passwd length=" + passwd.length());
   		params.put("password", passwd);
   		String Work_dir=applyService.getWork_dir();
   		Log.d("ApplyServiceActionLog","work_dir is "+ Work_dir + " length=" +Work_dir.length());
   		params.put("work_dir",Work_dir );
   		String Work_program=applyService.getWork_program();
   		Log.d("ApplyServiceActionLog","Work_program is "+ Work_program + " length=" +Work_program.length());
   		params.put("work_program",Work_program);
   		params.put("icon", applyService.getIcon());
   		params.put("window_size", applyService.getWindows_size());
   		params.put("color", applyService.getColor_deep());
   		// writeJson returns the offset just past the JSON, which becomes the total request length.
   		length=helpClass.writeJson(request,length,params);
   		
   		// The length field excludes the 8-byte header: a 300-byte request stores 292.
   		helpClass.writeInt(length-8, request, 4);
   		outputStream.write(request, 0, length);
   		outputStream.flush();
   		flow.setSentBytes(length);
   		byte[] response = new byte[1024*10];
   		// read returns -1 at end of stream; the flow then records 0 received bytes.
   		int responseLength=inputStream.read(response);
   		if(responseLength>0)
   		    flow.setReceivedBytes(responseLength);
   		else
   		    flow.setReceivedBytes(0);
   		// The flow is saved before the reply is checked, so traffic is recorded even when the
   		// apply fails.
   		if(applyService.getFlowDB() != null)
    		   applyService.getFlowDB().saveFlow(flow);
   		Log.d("Tag",Integer.toHexString(helpClass.readInt(response, 0)));
   		int len=helpClass.readInt(response, 4);
   		Log.d("Len",String.valueOf(helpClass.readInt(response, 4)));
   		
   		// A length under 4 means the reply has no result field, so result stays -1.
   		if(len < 4){
			if(outputStream != null)
				outputStream.close();
   			if (inputStream != null) {
   				inputStream.close();
   			}
   			if(sslSocket != null)
				sslSocket.close();
   			return applyService;
   		}
   	
   		// The result sits at offset 8 and the JSON body starts at 12.
   		int result=helpClass.readInt(response, 8);
   		Log.d("result",String.valueOf(result));
   		applyService.setResult(result);
   		if(result != 0){
   			if (outputStream != null) {
   				outputStream.close();
   			}
   			if (inputStream != null) {
   				inputStream.close();
   			}
   			if (sslSocket != null) {
   				sslSocket.close();
   			}
   			return applyService;
   		}
   		JSONObject resultJson = null;
	     int deploy_opt=0;
	     // A JSON parse failure is caught and only printed, and the option falls back to 0, the
	     // same as a reply without an "option" key.
	     try{
	     	resultJson = helpClass.readJson(response, 12);
	     	deploy_opt = resultJson.optInt("option",0);
	     }catch(Exception e1){
	     	e1.printStackTrace();
	     }
	     applyService.setOption(deploy_opt);
	     if (outputStream != null) {
			 outputStream.close();
		 }
		 if (inputStream != null) {
			 inputStream.close();
		 }
		 if(sslSocket != null)
			 sslSocket.close();
		 return applyService;
		
	}
}
