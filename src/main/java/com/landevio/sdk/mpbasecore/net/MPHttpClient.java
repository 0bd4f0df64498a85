/*
 * Sends one HTTP request over HttpURLConnection, configured from an MPHttpConfig, and parses a 200
 * response with a JSON or XML parser chosen once in the constructor. setupConnection must run
 * first to open and configure mConnection. sendRequest then writes text, then file parts, then a
 * closing boundary into the body, closes the output stream and reads the reply through
 * parseResponse. All steps share mConnection, so calls on one instance must not overlap.
 */
package com.landevio.sdk.mpbasecore.net;

import android.text.TextUtils;

import com.landevio.sdk.mpbasecore.util.MPLog;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MPHttpClient implements IMPHttpClient {
	private static final String TAG = "MPHttpClient";
	private HttpURLConnection mConnection;
	private MPHttpConfig mConfig;
	private IMPNetResponseParser mParser;

	private static final int FILE_READ_CACHE_SIZE = 4096;

	/**
	 * Any parseType other than RESPONSE_PARSER_TYPE_JSON selects the XML parser; both decode with
	 * UTF-8.
	 */
	public MPHttpClient(MPHttpConfig config){
		mConfig = config;
		if(mConfig.parseType == RESPONSE_PARSER_TYPE_JSON){
			mParser = new MPJsonParser(getEncodeSet());
		}else{
			mParser = new MPXmlParser(getEncodeSet());
		}
	}
	
	@Override
	public void closeConnection() {
		// With the field cleared, a later sendRequest returns null until setupConnection opens a
		// new connection.
		mConnection = null;
	}

	@Override
	public void setupConnection(String urlString, HashMap<String, String> properties) {
		URL url;
		try {
			url = new URL(urlString);
			mConnection = (HttpURLConnection) url.openConnection();
			mConnection.setRequestMethod(getRequestMethod());
			mConnection.setConnectTimeout(mConfig.timeOut);//连接超时时间
			mConnection.setReadTimeout(mConfig.timeOut); //读取超时时间
			mConnection.setDoOutput(true);// 允许连接提交信息
			mConnection.setDoInput(true);// 表示由此连接对象从Web服务其读取内容
	
			mConnection.setRequestProperty("Charset", getEncodeSet());//如果需要设置默认编码集utf-8, 则需要在此处设置
			//如果需要长连接的话
			if(mConfig.keepAlive){
				mConnection.setRequestProperty("Connection","Keep-Alive");
			}
			// The Content-Type header is set here only when a boundary is configured, combining
			// contentType with it, e.g. "multipart/form-data; boundary=abc".
			if(!TextUtils.isEmpty(mConfig.boundary)){ //如果是 multipart/form-data 方式，需要设置 boundary
				mConnection.setRequestProperty("Content-Type", mConfig.contentType + "; boundary=" + mConfig.boundary);
			}
			if(!TextUtils.isEmpty(mConfig.userAgent)){ //如果需要修改agent, 需要调用此方法设置 userAgent
				mConnection.setRequestProperty("User-Agent", "Android");
			}
			// Custom properties go last, so a key passed here, such as Content-Type, replaces the
			// header value set above.
			setCustomProperties(properties); //设置用户自定义的http属性
		} catch (IOException e) {
			MPLog.d(TAG, "setupConnection->e:" + e);
		}
	}
	
	private void setCustomProperties(HashMap<String, String> properties){
		if (properties != null && properties.size() > 0) {
			Iterator<String> it = properties.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				mConnection.setRequestProperty(key, properties.get(key));
			}
		}
	}

	@Override
	public MPNetParseResult sendRequest(HashMap<String, Object> paramMap) {
		if(mConnection == null){
			MPLog.w(TAG, "mConnection == null");
			return null;
		}
		if(paramMap == null || paramMap.size() == 0){
			MPLog.w(TAG, "sendRequest->param map is invalid");
			return null;
		}
		OutputStream out = null;
		
		try {
			// getOutputStream connects the request, so every header must already be set by
			// setupConnection.
			out = mConnection.getOutputStream();
			
			if(paramMap.containsKey(REQUEST_SEND_TEXT_CONTENT_KEY)){ //发送文本内容
				String content = (String)paramMap.get(REQUEST_SEND_TEXT_CONTENT_KEY);
				sendTextContent(out, content);
			}
			
			if(paramMap.containsKey(REQUEST_SEND_FILE_LIST_KEY)){ //发送文件列表
				ArrayList<MPFile> fileList = (ArrayList<MPFile>)paramMap.get(REQUEST_SEND_FILE_LIST_KEY);
				sendFileList(out, fileList);
			}
			
			if(paramMap.containsKey(REQUEST_SEND_BYTE_BUFFER_KEY)){
				ArrayList<MPFile> fileList = (ArrayList<MPFile>)paramMap.get(REQUEST_SEND_FILE_LIST_KEY);
				sendByteBuffer(out, fileList);
			}
			
			// JSON bodies get no closing boundary; every other content type, including the default
			// multipart/form-data, ends with one.
			if(!REQUEST_CONTENT_TYPE_JSON.equals(mConfig.contentType)) {
				writeEndData(out);
			}
			out.flush();
			
		} catch (IOException e) {
			MPLog.e(TAG, "sendRequest->IOException:" + e);
			return null;
		}finally{
			if(out != null){
				try{
					out.close();
				}catch(IOException e){
					MPLog.e(TAG, "sendRequest->close output stream IOException:" + e);
				}
			}
		}
		// The response is read only after the output stream is flushed and closed, so the full
		// body has gone out first.
		return parseResponse();
	}
	
	/**
	 * With boundary "abc" this writes "\r\n--abc--\r\n", the multipart terminator after the last
	 * part.
	 */
	private void writeEndData(OutputStream out) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append("\r\n--"); //换行
		sb.append(mConfig.boundary); //结束符
		sb.append("--");
		sb.append("\r\n");
		byte[] endData = sb.toString().getBytes(getEncodeSet());
		out.write(endData);
	}
	
	/**
	 * Each file becomes one part: CRLF, a "--boundary" line, a Content-Disposition naming the
	 * field by alias and the file by its name, a Content-Type line, a blank line, then the file
	 * bytes copied in 4096-byte chunks.
	 */
	private void sendFileList(OutputStream out, ArrayList<MPFile> fileList) throws IOException{
		if(fileList == null || fileList.size() == 0){
			MPLog.i(TAG, "sendFileList ->arrayList is empty");
			return;
		}
		for(MPFile file : fileList){
			// File.getName gives only the last path segment, so the upload never carries the
			// directory.
			String fileName  = file.getName();
			StringBuffer sb = new StringBuffer();
			sb.append("\r\n"); //换行
            sb.append("--"); //开始
            sb.append(mConfig.boundary);
            sb.append("\r\n");
            sb.append("Content-Disposition: form-data; name=\""+ file.getAliaName()
                    +"\"; filename=\""+ fileName +"\"\r\n");
            sb.append("Content-Type:"+ getFileContentType(fileName) +"\r\n\r\n");
            out.write(sb.toString().getBytes());
            
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            int bytes = 0;
            byte[] bufferOut = new byte[FILE_READ_CACHE_SIZE];
            while ((bytes = in.read(bufferOut)) != -1) {
                out.write(bufferOut, 0, bytes);
            }
            in.close();
		}
	}
	
	private void sendByteBuffer(OutputStream out, ArrayList<MPFile> bufferList){
		
	}
	
	/**
	 * A configured fileContentType applies to every file. Otherwise the suffix decides: "a.jpg"
	 * gives image/jpeg, while "a.JPG" or "a.jpeg" give application/octet-stream, because the match
	 * is exact and case-sensitive.
	 */
	private String getFileContentType(String fileName){
		if(!TextUtils.isEmpty(mConfig.fileContentType)){
			return mConfig.fileContentType;
		}else{
			return fileName.endsWith(".png")?"image/png":
				fileName.endsWith(".bmp")?"image/bmp":
					fileName.endsWith(".jpg")?"image/jpeg":
						"application/octet-stream";
		}
				
	}
	
	/**
	 * Only a 200 status is parsed; any other status returns null. An IOException is swallowed and
	 * the result built so far, usually null, is returned. Once the stream is opened it is always
	 * released.
	 */
	private MPNetParseResult parseResponse(){
		int resCode = 0;
		MPNetResponse response = null;
		MPNetParseResult result = null;
		try {
			resCode = mConnection.getResponseCode();
			MPLog.i("http", "http code=" + resCode);
			
			if (resCode == RESPONSE_SUCCESS_CODE) {
				// cacheSize only sets how many bytes each read takes, e.g. 1024; it does not limit
				// the body length.
				response  = new MPNetResponse(mConnection.getInputStream(), mConfig.cacheSize);
				result = mParser.parseResponse(response);
				
			}
		}catch(IOException e){
			// 读取响应失败时返回已得到的结果
		}finally{
			if(response != null){
				response.release();			
			}
		}
		return result;
	}
	
	private void sendTextContent (OutputStream out, String content) throws IOException {
		// Null or empty text writes nothing, so the body may hold only file parts.
		if(TextUtils.isEmpty(content)){
			MPLog.w(TAG, "sendTextContent->text content is empty");
			return;
		}
		out.write(content.getBytes(getEncodeSet()));
	}
	
	private String getRequestMethod(){
		// Any requestType other than REQUEST_TYPE_GET gives POST.
		return mConfig.requestType == REQUEST_TYPE_GET ? "GET" : "POST";
	}
	
	private String getEncodeSet(){
		// Fixed to UTF-8 whatever MPHttpConfig.encodeSet holds; used for the Charset header, the
		// text content, the end boundary and both parsers.
		return "UTF-8"; //目前只支持utf-8
	}
}
