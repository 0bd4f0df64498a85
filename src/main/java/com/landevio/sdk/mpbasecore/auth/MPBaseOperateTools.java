/*
 * Sends the HTTP requests of the auth layer and turns each reply into an MPBaseResponse. Every
 * request method first builds its URL from the request's type, ip and port through
 * generateServerAPI. doPostRequest also builds a JSON body by type with generateJSONRequestParam,
 * while uploadFormData sends the record as multipart form data. All three request methods pass the
 * reply, or null on failure, to parseResult, which fills in the code, message and optional fields.
 * The two downLoadData overloads copy a URL into a file: one reports progress through a Handler,
 * the other returns success as a boolean.
 */
package com.landevio.sdk.mpbasecore.auth;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.landevio.sdk.mpbasecore.data.MPDataRequestParm;
import com.landevio.sdk.mpbasecore.net.MPHttpClient;
import com.landevio.sdk.mpbasecore.net.MPHttpConfig;
import com.landevio.sdk.mpbasecore.net.MPJsonParseResult;
import com.landevio.sdk.mpbasecore.net.MPNetParseResult;
import com.landevio.sdk.mpbasecore.util.MPLog;
import com.landevio.sdk.mpbasecore.util.MPNetUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MPBaseOperateTools {
	private static final String TAG = "MPOperateTools";
	/**
	 * Request types read from MPBaseRequestParm.type. generateServerAPI picks the endpoint path by
	 * these values and generateJSONRequestParam picks the body fields, so each value must stay
	 * distinct.
	 */
	public static final int  FLAG_API_CREAT_PERSON_LIB=1;
	public static final int  FLAG_API_PERSON_FACE_SIGN_IN=2;
	public static final int  FLAG_API_DELETE_PERSON=3;
	public static final int  FLAG_API_UPDATE_PERSON=4;
	public static final int  FLAG_API_QUERY_LIB_NAME=5;
	public static final int	FLAG_API_QUERY_ID_CARD_MSG=6;
	public static final int	FLAG_API_GET_AVAILABLE_TIME=7;
	public static final int	FLAG_API_GET_CONNECT_STATUS=8;
	public static final int	FLAG_API_DEVICE_REGISTER=9;
	public static final int	FLAG_API_GET_LICENSE_FILE=16;
	public static final int	FLAG_API_CHECK_APP_VERSION=17;
	public static final int	FLAG_API_UP_LOAD_RECORDS=18;
	public static final int  FLAG_API_BACK_LOAD_DATA=19;
	
	/**
	 * No method here reads these defaults; request URLs use the ip and port set on each
	 * MPBaseRequestParm.
	 */
	public static final String 	DEFAULE_SERVER_IP="10.2.33.22";
	public static final String 	DEFAULE_SERVER_PORT="7071";
	public static final String 	DEFAULE_LIB_NAME="classes5";
	
	
	/**
	 * The JSON body goes as the single content_data entry of the parameter map handed to
	 * MPHttpClient, which is configured by setPostHttpConfig. closeConnection runs before
	 * parseResult, which works only on the returned MPNetParseResult.
	 */
	public static MPBaseResponse doPostRequest(MPBaseRequestParm  mrp) {
		String data=generateServerAPI(mrp);
		String jsonParam=generateJSONRequestParam(mrp);		
		MPLog.d(TAG, "SERVER_API = "+ data);
		MPHttpClient httpClient = new MPHttpClient( setPostHttpConfig());
		httpClient.setupConnection(data.toString(), null);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("content_data", jsonParam);
		MPNetParseResult mpr = httpClient.sendRequest(paramMap);
		httpClient.closeConnection();
		return parseResult(mpr);
	}

	/**
	 * Sends a GET with no body, so any query parameters must come from generateServerAPI. A
	 * non-200 code, a bad URL or an I/O error leaves mpr null, and parseResult reports that as
	 * RESULT_NO_NETWORK.
	 */
	public static MPBaseResponse doGetRequest(MPBaseRequestParm  mrp) {
        MPJsonParseResult mpr;
        String data=generateServerAPI(mrp);
		MPLog.d(TAG, "SERVER_API = "+ data);
		try {
				URL url = new URL(data);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(3000);
				connection.setRequestMethod("GET");
				connection.setDoInput(true);
				int responseCode = connection.getResponseCode();
				MPLog.d(TAG, "doGetRequest responseCode = "+responseCode);
					if (responseCode == 200) {
						InputStream inputStream = connection.getInputStream();
						BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
						// Only the first line of the reply is kept, so a body spread over several
						// lines reaches parseResult partially.
						String result = bufferedReader.readLine();
						mpr=new MPJsonParseResult(result);
					} else {
						mpr=null;
					}

			} catch (MalformedURLException e) {
				mpr=null;
				e.printStackTrace();
			} catch (IOException e) {
				mpr=null;
				e.printStackTrace();
			}
		
       return parseResult(mpr);
	}
	
	
	/**
	 * Synchronized on the class, so concurrent uploads run one at a time. The body is a record
	 * part holding the JSON fields, then one image part for each non-null imgData1 to imgData8 in
	 * that order, then the closing boundary. Any exception leaves mpr null and ends as
	 * RESULT_NO_NETWORK, including an error reply raised by getInputStream.
	 */
	public synchronized static MPBaseResponse uploadFormData(MPDataRequestParm  mrp) {
		String data=generateServerAPI(mrp);
		// Must match the boundary in the Content-Type header set below, because the parts are
		// separated by PREFIX followed by this value.
		String BOUNDARY = "-----------------------------8d47295fec4ee0a"; 
		String PREFIX = "--", LINE_END = "\r\n";
		MPJsonParseResult mpr=null;
		String CONTENT_TYPE = "multipart/form-data";
		HttpURLConnection conn = null;
		try {
			URL url = new URL(data);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setDoOutput(true);// 允许输出流
			conn.setDoInput(true);
			conn.setUseCaches(false);// 不允许使用缓存
			conn.setRequestMethod("POST");// 请求方式
			conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
			conn.setRequestProperty("User-Agent","Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
			conn.setRequestProperty("Content-Type", CONTENT_TYPE + "; boundary="+ BOUNDARY);
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());//获取数据流对象

			JSONObject jsonData=new JSONObject();
			// Same fields as the FLAG_API_BACK_LOAD_DATA body in generateJSONRequestParam. Null
			// detect and recog results are sent as empty strings so the keys stay present, since
			// putting null would drop them.
			jsonData.put("customName", mrp.customName);
			jsonData.put("packageName", mrp.packageName);
			jsonData.put("systemType", mrp.systemType);
			jsonData.put("algType", mrp.dataInfo.algType);
			jsonData.put("captureTimeStr", mrp.dataInfo.captureTime);
			jsonData.put("resultCode", mrp.dataInfo.resultCode);
			jsonData.put("detectResult", mrp.dataInfo.detectResult==null?"":mrp.dataInfo.detectResult);
			jsonData.put("recogResult", mrp.dataInfo.recogResult==null?"":mrp.dataInfo.recogResult);
			// --------------------------------------------------传递字符串消息
			if(jsonData != null) {
				// Each part opens with CRLF, --BOUNDARY, CRLF and its headers, then a blank line
				// before the content.
				StringBuffer param = new StringBuffer();
				param.append(LINE_END);
				param.append(PREFIX);
				param.append(BOUNDARY);
				param.append(LINE_END);
				param.append("Content-Disposition: form-data; name=\"record\""+ LINE_END + LINE_END);
				param.append(jsonData.toString());
				param.append(LINE_END);
			    dos.write(param.toString().getBytes());	    

			}
			// --------------------------------------------------传递图片
			List<byte[]> imgData=new ArrayList<byte[]>();
			imgData.add(mrp.dataInfo.imgData1);
			imgData.add(mrp.dataInfo.imgData2);
			imgData.add(mrp.dataInfo.imgData3);
			imgData.add(mrp.dataInfo.imgData4);
			imgData.add(mrp.dataInfo.imgData5);
			imgData.add(mrp.dataInfo.imgData6);
			imgData.add(mrp.dataInfo.imgData7);
			imgData.add(mrp.dataInfo.imgData8);
			if(imgData != null){
				// Null slots are skipped, so an upload with no images sends only the record part.
				for (byte[] bs : imgData) {
					if(bs==null){
						continue;
					}
					StringBuffer img = new StringBuffer();
					img.append(LINE_END);
					img.append(PREFIX);
					img.append(BOUNDARY);
					img.append(LINE_END);
					img.append("Content-Disposition: form-data; name=\"image\"; filename=\"img\"" + LINE_END);
					img.append("Content-Type:" + "text/xml" + LINE_END + LINE_END);
	                dos.write(img.toString().getBytes());
					// The raw image bytes follow the headers directly, and the next part's leading
					// CRLF ends them.
					dos.write(bs);
				}
			}

			// The final delimiter, CRLF --BOUNDARY-- CRLF, closes the multipart body.
			dos.write(
					(LINE_END + PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes());
			// Writing must be finished and the stream closed before getInputStream reads the
			// reply.
			dos.flush();
			dos.close(); 
			StringBuffer buffer = new StringBuffer();
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line = "";
			// Lines are joined back together with newlines, so the whole reply goes to
			// MPJsonParseResult, not just the first line as in doGetRequest.
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
				buffer.append("\n");
			}
			String result = buffer.toString();
			reader.close();
			mpr=new MPJsonParseResult(result);
		} catch(Exception e) {
			System.out.println("发送POST请求出错。" + data);
			e.printStackTrace();
			mpr=null;
		} finally {
			// disconnect runs on success and on failure alike.
			if (conn != null) {
				conn.disconnect();
			}		
		} 
		
		return parseResult(mpr);
	}
	
	/**
	 * Blocks while it works, so it must run off the main thread; Android throws when network is
	 * used on the main thread, and that exception would end here as message 903. Handler messages:
	 * 900 carries the total size in KB, 901 the cumulative KB after each chunk, 902 marks
	 * completion and 903 any exception.
	 */
	public static void downLoadData(MPBaseRequestParm  mrp, Handler handler) {
		try {
		URL url = new URL(mrp.downLoadUrl);
		HttpURLConnection connet=(HttpURLConnection)url.openConnection();
		connet.setConnectTimeout(5000);
		//获取到服务器返回的数据长度  为KB
		Message.obtain(handler, 900, connet.getContentLength()/1024).sendToTarget();
		InputStream inputStream = connet.getInputStream(); 
		FileOutputStream  fileOutputStream= new FileOutputStream(new File(mrp.fileSavePath));
       //读取网络流，一边读取，一边写入,使用缓冲流
		BufferedInputStream  bufferinputStream = new BufferedInputStream(inputStream);
        // 10 KB buffer; with the 50 ms sleep after each chunk, the copy stays below about 200 KB
        // per second.
        byte[] b = new byte[1024*10];
        int len = 0;
        int progress=0;
        while((len=bufferinputStream.read(b))!=-1){
            //一边读取就一边写入
            fileOutputStream.write(b, 0, len);
            progress=progress+len;
            // Example: after reads of 10240, 10240 and 500 bytes, progress is 20980, reported as
            // 20 KB.
            Message.obtain(handler, 901, progress/1024).sendToTarget();
            SystemClock.sleep(50);
        } 
        fileOutputStream.close();
        bufferinputStream.close();
        inputStream.close(); 
        // Sent only after the streams are closed, so the file is complete when 902 arrives.
        Message.obtain(handler, 902).sendToTarget();
        } catch (Exception e) {
			e.printStackTrace();
			Message.obtain(handler, 903).sendToTarget();
		}
		
	}
	
	
	
	
	private static String generateServerAPI(MPBaseRequestParm  mrp){
		StringBuilder data=new StringBuilder();
		String mapUrl = "";
		int type = mrp.type;
		switch (type) {
			case FLAG_API_CREAT_PERSON_LIB:
				mapUrl = "/api/stu/add";
				break;
            case FLAG_API_PERSON_FACE_SIGN_IN:
                mapUrl = "/api/search";
                break;
            case FLAG_API_DELETE_PERSON:
                mapUrl = "/api/stu/del";
                break;
            case FLAG_API_UPDATE_PERSON:
                mapUrl = "/api/stu/update";
                break;
			case FLAG_API_QUERY_ID_CARD_MSG:
				mapUrl = "/wmsApi/getUserInfo?inputNumber="+mrp.person.personNo;
				break;
            case FLAG_API_QUERY_LIB_NAME:
                mapUrl = "/api/classes/list";
                break;
			case FLAG_API_GET_CONNECT_STATUS:
				mapUrl = "/wmsApi/connect?macNo=" + mrp.device.macNo + "&businessCode=" + mrp.device.businessCode + "&deviceIp=" + mrp.device.deviceIp;
				break;
			case FLAG_API_GET_AVAILABLE_TIME:
				mapUrl = "/wmsApi/getAvailableTime?macNo="+mrp.device.macNo;
				break;
			case FLAG_API_DEVICE_REGISTER:
				mapUrl = "/wmsApi/device/deviceRegister";
				break;
			case FLAG_API_GET_LICENSE_FILE:
				mapUrl = "/wmsApi/getlicenseFile";
				break;
			case FLAG_API_CHECK_APP_VERSION:
				mapUrl = "/wmsApi/getVersion";
				break;
			case FLAG_API_UP_LOAD_RECORDS:
				mapUrl = "/wmsApi/reacord/upload";
				break;
			case FLAG_API_BACK_LOAD_DATA:
				mapUrl = "/api/upload";
				break;
			default:
				break;
		}
		data.append("http://");
		data.append(mrp.ip);
		data.append(":");
		data.append(mrp.port);
		data.append(mapUrl);
		return data.toString();
	}
	
	/**
	 * Builds the body by type. Types without a case here (GET_AVAILABLE_TIME, GET_CONNECT_STATUS,
	 * UP_LOAD_RECORDS), and the two empty cases, give {}. Any exception is only logged, so the
	 * body keeps whatever fields were put before it.
	 */
	@SuppressLint("NewApi")
	private static String generateJSONRequestParam(MPBaseRequestParm  mrp){
		JSONObject jsonData=new JSONObject();
		try {
			int type = mrp.type;
			switch (type) {
                case FLAG_API_CREAT_PERSON_LIB:
                    // org.json drops a key whose value is null, so unset person fields are simply
                    // left out of the body.
                    jsonData.put("classesName", mrp.person.libName);
                    jsonData.put("stuName", mrp.person.personName);
                    jsonData.put("stuNO", mrp.person.personNo);
                    jsonData.put("stuImage", mrp.person.imgBase64);
                    break;
                case FLAG_API_PERSON_FACE_SIGN_IN:
                    jsonData.put("image", mrp.person.imgBase64);
                    jsonData.put("classesName", mrp.person.libName);
                    break;
                case FLAG_API_UPDATE_PERSON:
                    jsonData.put("stuName", mrp.person.personName);
                    jsonData.put("stuNO", mrp.person.personNo);
                    jsonData.put("stuImage", mrp.person.imgBase64);
                    break;
                case FLAG_API_DELETE_PERSON:
                    jsonData.put("stuNO", mrp.person.personNo);
                    break;


                case  FLAG_API_QUERY_LIB_NAME:
                    break;
				case  FLAG_API_QUERY_ID_CARD_MSG:
					break;
                case FLAG_API_DEVICE_REGISTER:
                    jsonData.put("macNo", mrp.device.macNo);
                    // deviceCode and deviceAddress are sent only when they are non-empty.
                    if (!TextUtils.isEmpty(mrp.device.deviceCode)) {
                        jsonData.put("deviceCode", mrp.device.deviceCode);
                    }
                    // machineId joins serial, model and brand, then strips the substrings unknown
                    // and null and every space; an empty serial with model "A 1" and brand "B"
                    // gives A1B.
                    jsonData.put("machineId", (getSerialNumber() + Build.MODEL + Build.BRAND).replace("unknown", "").replace("null", "").replaceAll(" ", ""));
                    if (!TextUtils.isEmpty(mrp.device.location)) {
                        jsonData.put("deviceAddress", mrp.device.location);
                    }
                    jsonData.put("deviceIp", MPNetUtil.getLocalIpAddress());
                    jsonData.put("businessCode", mrp.device.businessCode);
                    break;
                case FLAG_API_GET_LICENSE_FILE:
                    jsonData.put("invalidDate", mrp.device.invalidDate);
                    jsonData.put("packageName", mrp.device.appPackageName);
                    jsonData.put("macList", mrp.device.macList);
                    jsonData.put("projectId", mrp.device.projectId);
                    jsonData.put("deviceType", mrp.device.deviceType);
                    break;
                case FLAG_API_BACK_LOAD_DATA:
                    // The cast works only when the caller passed an MPDataRequestParm; otherwise
                    // the ClassCastException is caught below and the body is {}.
                    MPDataRequestParm mdrp=(MPDataRequestParm) mrp;
                    jsonData.put("customName", mdrp.customName);
                    jsonData.put("packageName", mdrp.packageName);
                    jsonData.put("systemType", mdrp.systemType);
                    jsonData.put("algType", mdrp.dataInfo.algType);
                    jsonData.put("captureTimeStr", mdrp.dataInfo.captureTime);
                    jsonData.put("resultCode", mdrp.dataInfo.resultCode);
                    jsonData.put("detectResult", mdrp.dataInfo.detectResult==null?"":mdrp.dataInfo.detectResult);
                    jsonData.put("recogResult", mdrp.dataInfo.recogResult==null?"":mdrp.dataInfo.recogResult);
                    break;
                case FLAG_API_CHECK_APP_VERSION:
                    jsonData.put("macNo", mrp.device.macNo);
                    jsonData.put("businessCode", mrp.device.businessCode);
                    jsonData.put("deviceType", mrp.device.deviceType);
                    jsonData.put("fileType", mrp.device.softType);
                    jsonData.put("versionNum", mrp.device.appVersion);
                    break;
			}
		} catch (Exception e) {
			MPLog.e(TAG,"MPOperateTools-->generateJSONRequestParam exception:" +  e.getMessage());
		}

		return jsonData.toString();
	}
	/**
	 * Above API 26 it reads Build.SERIAL; at 26 and below it reads the ro.serialno system property
	 * by reflection on the hidden SystemProperties class. Any failure is logged and leaves an
	 * empty string, which the machineId step still accepts.
	 */
	@SuppressLint({"NewApi", "MissingPermission"})
	private static String getSerialNumber() {
		String serial = "";
		try
		{
			if (Build.VERSION.SDK_INT > 26) {
				serial = Build.SERIAL;
			} else {
				Class<?> c =Class.forName("android.os.SystemProperties");
				Method get =c.getMethod("get", String.class);
				serial = (String) get.invoke(c, "ro.serialno");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			MPLog.e("e", "读取设备序列号异常：" + e.toString());
		}
		return serial;
	}

	/**
	 * Never returns null. A null input means no reply was obtained and becomes RESULT_NO_NETWORK;
	 * text that will not parse becomes RESULT_JSON_ERROR; each takes its message from resultsMap.
	 * Otherwise code, message and data are copied as strings, and optString gives an empty string
	 * for a missing key.
	 */
	private static MPBaseResponse parseResult(MPNetParseResult mpr) {
		MPBaseResponse mResult = new MPBaseResponse();
		String resultStr="";
		if (mpr != null) {
			try {
				resultStr=mpr.getContentText();
				MPLog.i(TAG,"parseResult-------->"+resultStr);
				JSONObject result=new JSONObject(resultStr);
				mResult.code = result.optString("code");
				mResult.msg = result.optString("message");
				mResult.data = result.optString("data");
				// The contains checks scan the raw text, so a key name found anywhere, even inside
				// a value, sets the field; it is set to an empty string when it is not a top-level
				// key.
				if (resultStr.contains("licFilePath")) {
					mResult.licFilePath = result.optString("licFilePath");
				}
				if (resultStr.contains("versionUrl")) {
					mResult.upVersionUrl = result.optString("versionUrl");
				}
				if (resultStr.contains("versionNum")) {
					mResult.upVersionNum = result.optString("versionNum");
				}
				if (resultStr.contains("upContent")) {
					mResult.upContent = result.optString("upContent");
				}
				if (resultStr.contains("validDay")) {
					mResult.deviceValidDay = result.optString("validDay");
				}
				if (resultStr.contains("availableTime")) {
					mResult.deviceAvailableTime = result.optString("availableTime");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				MPLog.e(TAG,"parseResult-------->parse JSON mMPNetParseResult is failed");
				mResult.code = MPBaseResponse.RESULT_JSON_ERROR;
				mResult.msg=MPBaseResponse.resultsMap.get(mResult.code);
			}
		} else { 
			mResult.code = MPBaseResponse.RESULT_NO_NETWORK;
			mResult.msg=MPBaseResponse.resultsMap.get(mResult.code);
			MPLog.e(TAG,"parseResult-------->MPNetParseResult is null");
		}
		
		return mResult;
	}
	/**
	 * POST settings for MPHttpClient: a 5 second timeout, a JSON content type and the same
	 * boundary text as uploadFormData.
	 */
	private static MPHttpConfig setPostHttpConfig(){
		String BOUNDARY = "-----------------------------8d47295fec4ee0a";
		MPHttpConfig hc= new MPHttpConfig();
		hc.timeOut = 5000;
		hc.cacheSize = 1024;
		hc.keepAlive = true;
		hc.parseType = 0;
		hc.contentType = "application/json";
		hc.retryTimes = 1;
		hc.boundary = BOUNDARY;
		return hc;
	}
	/**
	 * Returns true only when the whole stream was copied without an exception. Spaces in the URL
	 * become %20 first, and the target's parent directories are created. A path with no parent
	 * makes getParentFile return null, and a null url fails at new URL; either way the call
	 * returns false.
	 */
	public static boolean downLoadData(String url, String fileSavePath) {
		try {
		if (url != null) {
			url = url.replaceAll(" ", "%20");
		}

		File file = new File(fileSavePath);
		File dirF = file.getParentFile();
		if (!dirF.exists()) {
			dirF.mkdirs();
		}
		URL url2 = new URL(url);
		HttpURLConnection  connet=(HttpURLConnection)url2.openConnection();
		connet.setConnectTimeout(5000);
		InputStream inputStream = connet.getInputStream();
		FileOutputStream fileOutputStream= new FileOutputStream(new File(fileSavePath));
       //读取网络流，一边读取，一边写入,使用缓冲流
		BufferedInputStream bufferinputStream = new BufferedInputStream(inputStream);
        byte[] b = new byte[1024*10];
        int len = 0;
        while((len = bufferinputStream.read(b)) != -1){
            //一边读取就一边写入
            fileOutputStream.write(b, 0, len);
            // The same 50 ms pause per 10 KB chunk as the Handler variant.
            SystemClock.sleep(50);
        } 
        fileOutputStream.close();
        bufferinputStream.close();
        inputStream.close(); 
        } catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
}
