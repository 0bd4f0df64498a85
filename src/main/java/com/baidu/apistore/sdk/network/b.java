/*
 * Sends one blocking HTTP request through HttpURLConnection and returns its status code, body text
 * or caught exception in a single result object. For GET the parameters are appended to the URL as
 * a query string; for any other method they are URL-encoded into a form body that is written only
 * when the method is POST. Each request carries an apikey header from ApiStoreSDK and an asauth
 * header read from a shared map. Connect and read timeouts are static fields with accessors, so a
 * change applies to every request started after it.
 */
package com.baidu.apistore.sdk.network;

import com.baidu.apistore.sdk.ApiStoreSDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class b {
	// 连接超时(毫秒)
	private static int a_4 = 3000;
	// 读取超时(毫秒)
	private static int b_3 = 3000;

	/**
	 * Status code, body and exception are all recorded on the result instead of being thrown. For
	 * non-200 statuses, getInputStream normally throws IOException, so the result then holds the
	 * code, the exception and an empty body.
	 */
	public static a a(String url, String method, Map params) {
		BufferedReader bufferedReader = null;
		HttpURLConnection conn = null;
		PrintWriter printWriter = null;
		a result = new a();
		StringBuffer resultData = new StringBuffer();
		String param = null;

		// 判断get post方式
		if (method.equals("GET")) {
			url = a(url, params);
		} else {
			// For non-GET methods params must be non-null, since a(Map) calls params.entrySet().
			// For GET, param stays null and no body is sent.
			param = a(params);
		}

		try {
			URL urlObj;

			urlObj = new URL(url);
			com.baidu.apistore.sdk.c.a.a(url);
			// 建立连接
			conn = (HttpURLConnection) urlObj.openConnection();
			conn.setRequestMethod(method);

			// 设置通用的请求属性
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("User-Agent", "");
			conn.setRequestProperty("Accept-Charset", "UTF-8");
			conn.setRequestProperty("apikey", ApiStoreSDK.getAppKey());

			String asAuth = (String) com.baidu.apistore.sdk.b.b.a().d().get("asauth");
			// A non-null asauth value is logged only as ***, so the log shows whether it is
			// present but never its content.
			com.baidu.apistore.sdk.c.a.b("asAuth: " + (asAuth == null ? "null" : "***"));
			conn.setRequestProperty("asauth", asAuth);

			// 设置连接超时和读取超时时间
			conn.setConnectTimeout(a_4);
			// The timeouts are read from the static fields at call time. A negative value makes
			// these setters throw IllegalArgumentException, which is not an IOException and so
			// leaves this method.
			conn.setReadTimeout(b_3);
			// 发送POST请求必须设置如下两行
			conn.setDoOutput(true);
			conn.setDoInput(true);

			// 获取URLConnection对象对应的输出流
			if (conn.getRequestMethod().equals("POST")) {
				// doOutput is enabled for every method, but a body is only written for POST. Keys
				// are written as given, while a(Map) has already URL-encoded the String values.
				printWriter = new PrintWriter(conn.getOutputStream());
                printWriter.write(param);
                printWriter.flush();
			}
			// 发起实际的连接
			int responseCode = conn.getResponseCode();
			// The status is stored before the body is read, so it survives when reading the body
			// fails.
			result.a(responseCode);

			// A non-200 status is only logged here; callers decide from the stored code whether it
			// is a failure.
			if (responseCode != HttpURLConnection.HTTP_OK) {
				com.baidu.apistore.sdk.c.a.b(" Error=== " + responseCode);
			} else {
				com.baidu.apistore.sdk.c.a.a("Post Success!");
			}
			// 定义BufferedReader输入流来读取URL的响应
			bufferedReader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			String line;
			// readLine drops line terminators and each line gets "\n", so a two-line body "a\r\nb"
			// is stored as "a\nb\n".
			while ((line = bufferedReader.readLine()) != null) {
				resultData.append(line);
				resultData.append("\n");
			}
		} catch (IOException e) {
			// Lines appended before the failure stay in resultData and are still set on the result
			// below.
			result.a(e);
			com.baidu.apistore.sdk.c.a.c("err in httpURLConnection: " + e.getMessage());
		} finally {
			try {
				if (conn != null) {
					conn.disconnect();
				}
				if (printWriter != null) {
					printWriter.close();
				}
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (Exception ex) {
				// Errors during cleanup are recorded through the same call as request errors.
				result.a(ex);
				com.baidu.apistore.sdk.c.a.c("err in httpURLConnection finally: "
						+ ex.getMessage());
			}
		}

		// The body is always set, as an empty string when nothing was read.
		result.a(resultData.toString());
		com.baidu.apistore.sdk.c.a.a("response: " + resultData.toString());
		return result;
	}

	/**
	 * 拼接url参数
	 */
	private static String a(String url, Map params) {
		// A null or empty map returns the URL unchanged, with no "?" added. The URL must not
		// already carry a query, because "?" is always prepended.
		if (params == null || params.size() == 0)
			return url;
		StringBuilder sb = new StringBuilder();
		Iterator iter = params.entrySet().iterator();
		// Worked example: {a=1, b=x} builds "?a=1&b=x&", and the trailing "&" is then deleted.
		// Keys and values are not URL-encoded here, and a null value is appended as "null".
		String prefix = "?";
		while (iter.hasNext()) {
			sb.append(prefix);
			Map.Entry entry = (Map.Entry) iter.next();
			sb.append(entry.getKey()).append("=");
			try {
				sb.append(entry.getValue());
			} catch (Exception e) {
				com.baidu.apistore.sdk.c.a.c("Exception in doHttpURLConnectionPost(): "
						+ e.getMessage());
			}
			prefix = "&";
		}
		// 末尾追加的分隔符随后被删除
		sb.append(prefix);
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		url = url + sb.toString();
		return url;
	}

	/**
	 * 拼接请求正文
	 */
	private static String a(Map params) {
		// Only String values are encoded, with space becoming "+", so {q="a b"} gives "q=a+b". A
		// non-String value writes just its key and "=", so {n=5} gives "n=".
		StringBuffer postData = new StringBuffer();
		Set<Map.Entry<String, Object>> entries = params.entrySet();
		for (Map.Entry<String, Object> entry : entries) {
			postData.append(entry.getKey());
			postData.append("=");
			try {
				Object value = entry.getValue();
				String v = null;
				if (value instanceof String) {
					v = (String) value;
					postData.append(URLEncoder.encode(v, "utf-8"));
				}
			} catch (Exception e) {
				com.baidu.apistore.sdk.c.a.c("Exception in doHttpURLConnectionPost(): "
						+ e.getMessage());
			}
			postData.append("&");
		}
		// Removes the trailing "&"; an empty map yields "".
		if (postData.length() > 0) {
			postData.deleteCharAt(postData.length() - 1);
		}
		return postData.toString();
	}

	/**
	 * Timeouts are in milliseconds and default to 3000. They are shared by all callers of this
	 * class.
	 */
	public static int a() {
		return a_4;
	}

	public static void a(int connectTimeout) {
		b.a_4 = connectTimeout;
	}

	public static int b() {
		return b_3;
	}

	public static void b(int readTimeout) {
		b.b_3 = readTimeout;
	}

}
