/*
 * Sends one data string with a compression flag over an SSL socket. It then gathers the whole
 * reply until the stream ends and stores the reply's compression flag and payload in the same
 * PRDData object. The request frame is the tag, the body length, the compression integer and then
 * the string's bytes. The reply may arrive over several reads. Later reads that start with the tag
 * have their 12 header bytes dropped, so the assembled buffer holds one header followed by the
 * joined payload.
 */
package com.welvobex.sslvpn.sdk.action;

import android.util.Log;

import com.welvobex.sslvpn.sdk.model.DBFlow;
import com.welvobex.sslvpn.sdk.model.PRDData;
import com.welvobex.sslvpn.sdk.tool.HelpClass;
import com.welvobex.sslvpn.sdk.tool.TimeFormat;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;

public class PRDDataAction {
	public PRDData exchangePrdData(SSLSocket ssl, PRDData sendDataRequest)
			throws SSLException, Exception {
		//流量监控数据库
		DBFlow flow = new DBFlow();
		flow.setTime(TimeFormat.getCurrentTime());
		HelpClass help = new HelpClass();
		if (ssl == null)
			return null;
		OutputStream os = ssl.getOutputStream();
		InputStream is = ssl.getInputStream();
		byte[] requestPacket = new byte[1024];
		help.writeInt(16777226, requestPacket, 0);
		help.writeInt(0, requestPacket, 4);

		int requestOffset = 8;
		int req_compress = sendDataRequest.getReq_compress();
		help.writeInt(req_compress, requestPacket, requestOffset);
		requestOffset += 4;
		String req_data = sendDataRequest.getReq_data();
		System.arraycopy(req_data.getBytes(), 0, requestPacket, requestOffset,
				req_data.length());
		requestOffset += req_data.length();

		// The body length is the offset minus the 8-byte header. Example: a 3-character string
		// ends at 8 + 4 + 3 = 15, giving a length of 7.
		help.writeInt(requestOffset - 8, requestPacket, 4);
		os.write(requestPacket, 0, requestOffset);
		os.flush();
		if (os != null) {
			os.close();
		}
		//发出字节数
		flow.setSentBytes(requestOffset);

		byte[] responsePacket = new byte[1024];

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int len = 0;
		int readNum = 0;

		// The loop reads until read() returns 0 or -1, so it completes only when the stream ends.
		// len counts raw bytes and only tells the first read from later ones.
		while ((readNum = is.read(responsePacket)) > 0) {
			// later packets repeat the 12-byte header, which is skipped
			int retTag = help.readInt(responsePacket, 0);
			if (retTag == 16777226) {
				// The first read is kept whole, including its header. A later read is appended
				// whole unless it starts with the tag.
				if (len == 0) {
					for (int i = 0; i < readNum; i++) {
						baos.write(responsePacket[i]);
						responsePacket[i] = 0;
					}
				} else {
					for (int i = 12; i < readNum; i++) {
						baos.write(responsePacket[i]);
						responsePacket[i] = 0;
					}
				}
			} else {
				for (int i = 0; i < readNum; i++) {
					baos.write(responsePacket[i]);
					responsePacket[i] = 0;
				}
			}
			len += readNum;

		}
		byte[] buff = baos.toByteArray();
		//收到字节数
		flow.setReceivedBytes(buff.length);
		if(sendDataRequest.getFlowDB() != null){
			sendDataRequest.getFlowDB().saveFlow(flow);
		}
		// The length field is rewritten from the assembled size, because the first chunk's own
		// length covered only that chunk. Example: a 100-byte buffer gets length 92.
		help.writeInt(buff.length - 8, buff, 4);
		Log.d("Tag", Integer.toHexString(help.readInt(buff, 0)));
		Log.d("Len", String.valueOf(help.readInt(buff, 4)));
		int responseOffset = 8;
		int rsp_compress = help.readInt(buff, responseOffset);
		sendDataRequest.setRsp_compress(rsp_compress);
		responseOffset += 4;
		// The payload is everything after the 12-byte header. new String(byte[]) decodes it with
		// the platform default charset.
		int dataLen = buff.length - responseOffset;
		byte[] dat = new byte[dataLen];
		System.arraycopy(buff, responseOffset, dat, 0, dataLen);
		sendDataRequest.setRsp_data(new String(dat));
		if (is != null) {
			is.close();
		}
		if (ssl != null) {
			ssl.close();
		}
		return sendDataRequest;
	}
}
