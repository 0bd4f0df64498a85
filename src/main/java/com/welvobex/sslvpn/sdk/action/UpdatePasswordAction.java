/*
 * Sends a password-change request over an already-open SSL socket and reads back a status code.
 * updatePassword packs a binary message into a 1024-byte buffer, writes it, does one read of the
 * reply, saves a DBFlow traffic record through the request's FlowDB when one is set, and stores
 * the reply's status in the request object. Both return paths after the reply close the streams
 * and the socket, so each call uses up one connection.
 */
package com.welvobex.sslvpn.sdk.action;

import android.util.Log;

import com.welvobex.sslvpn.sdk.model.DBFlow;
import com.welvobex.sslvpn.sdk.model.UpdatePassword;
import com.welvobex.sslvpn.sdk.tool.HelpClass;
import com.welvobex.sslvpn.sdk.tool.TimeFormat;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

import javax.net.ssl.SSLSocket;

public class UpdatePasswordAction {
	//修改密码
	public UpdatePassword updatePassword(SSLSocket data_sock,UpdatePassword updatepassword)throws SocketException,Exception{
		DBFlow dbf=new DBFlow();
		dbf.setTime(TimeFormat.getCurrentTime());
		// Preset to -1 so a request that returns early or throws keeps a non-zero result.
		updatepassword.setResult(-1);

		HelpClass writer=new HelpClass();

		OutputStream writer_desstream=null;

		InputStream reader_desstream=null;

		int taglen=0;
		if(data_sock == null){
			return null;
		}


		writer_desstream=data_sock.getOutputStream();
		reader_desstream=data_sock.getInputStream();

		byte[] login_buffer=new byte[1024];
		writer.writeInt(33554446, login_buffer, 0);

		// Placeholder length, overwritten once the full message size is known.
		writer.writeInt(4, login_buffer, 4);

		// The ticket must hold at least 32 bytes or arraycopy throws; it fills offsets 8 to 39.
		System.arraycopy(updatepassword.getTicket(), 0, login_buffer, 8, 32);

		// writeString returns the offset just past the written string
		taglen=writer.writeString(login_buffer, 40, updatepassword.getUserName());

		writer.writeInt(updatepassword.getUserType(), login_buffer, taglen);
		taglen+=4;

		writer.writeInt(updatepassword.getAuthser_id(), login_buffer, taglen);
		taglen+=4;

		taglen=writer.writeString(login_buffer, taglen, updatepassword.getPassword_old());

		taglen=writer.writeString(login_buffer, taglen, updatepassword.getPassword_new());


		// The length field counts the bytes after the 8-byte header, so a 100-byte message stores
		// 92.
		writer.writeInt(taglen-8, login_buffer, 4);
		writer_desstream.write(login_buffer, 0, taglen);
		writer_desstream.flush();
		dbf.setSentBytes(taglen);
		login_buffer=new byte[1024];
		taglen=reader_desstream.read(login_buffer);
		if(taglen>0){
			dbf.setReceivedBytes(taglen);
		}else{
			dbf.setReceivedBytes(0);
		}
		if(updatepassword.getFlowDB()!=null){
			updatepassword.getFlowDB().saveFlow(dbf);
		}

		Log.d("UpdatePasswordActionLog", "Tag="+Integer.toHexString(writer.readInt(login_buffer, 0)));
		Log.d("UpdatePasswordActionLog", "Len="+writer.readInt(login_buffer, 4));
		int taglen_=8;
		// The status is the int at offset 8 of the reply, just after its header.
		int rcv_test_Value = writer.readInt(login_buffer, taglen_);
		updatepassword.setResult(rcv_test_Value);
		Log.d("UpdatePasswordActionLog", "result="+rcv_test_Value);

		if(rcv_test_Value!=0){
			if(writer_desstream!=null){
				writer_desstream.close();
			}
			if(reader_desstream!=null){
				reader_desstream.close();
			}
			if(data_sock!=null){
				data_sock.close();
			}
			return updatepassword;
		}
		if(writer_desstream!=null){
			writer_desstream.close();
		}
		if(reader_desstream!=null){
			reader_desstream.close();
		}
		if(data_sock!=null){
			data_sock.close();
		}
		return updatepassword;
	}

}
