/*
 * Builds HTTP clients with shared settings: a persistent cookie store, connect and response
 * timeouts, HTTP/1.1 and UTF-8 content. Unless the target code starts with 100071 or 100072, a
 * client-certificate SecureSocketFactory is installed when a key store has been set. post2 and
 * get2 use the asynchronous client, which newClient also records in a static list so cancelAll can
 * stop its requests; uploadFile and uploadFiles send multipart POSTs through HttpUtils. Each
 * client reads the fields when it is built, so setters affect only later requests.
 */
package com.zaldavan.gxydbs.utils.http;

import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.File;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public final class HttpClientUtils {
	/**
	 * Timeouts are in milliseconds: 20000 ms to open a connection.
	 */
	private int connectTimeout = 20 * 1000;
	/**
	 * 30000 ms to wait for the response.
	 */
	private int responseTimeout = 30 * 1000;
	private KeyStore keyStore;
	private String keyPassword;
	/**
	 * Every client created by newClient is added and none is removed, so the list grows by one per
	 * post2 or get2 call.
	 */
	static List<AsyncHttpClient> clients = new ArrayList<AsyncHttpClient>();

	private AsyncHttpClient newClient(boolean useCert) throws Exception {
		AsyncHttpClient client = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				GlobalVar.getContext());
		client.setCookieStore(myCookieStore);
		client.setConnectTimeout(connectTimeout);
		client.setResponseTimeout(responseTimeout);

		HttpParams params = client.getHttpClient().getParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		// For those two target prefixes the default socket factory is kept even when useCert is
		// true and a key store is set.
		if (AppSettings.getTargetCode().startsWith("100071") || AppSettings.getTargetCode().startsWith("100072")) {
			// 这些目标使用默认的SSL配置
		} else {
			// Needs both a true useCert and a set key store; otherwise the client keeps its
			// default SSL setup.
			if (useCert && this.keyStore != null) {
				client.setSSLSocketFactory(new SecureSocketFactory(keyStore,keyPassword));
			}
		}
		clients.add(client);
		return client;
		
	}
	
	/**
	 * 结束所有客户端的请求
	 */
	public static void cancelAll() {
		for (Iterator<AsyncHttpClient> iterator = clients  
                .iterator(); iterator.hasNext();) {
			AsyncHttpClient object = (AsyncHttpClient) iterator.next();
			object.cancelAllRequests(true); 
		}
	}

	private HttpUtils newHttpUtils() throws Exception {
		HttpUtils httpUtils = new HttpUtils();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				GlobalVar.getContext());
		httpUtils.configTimeout(connectTimeout);
		httpUtils.configSoTimeout(responseTimeout);
		httpUtils.configCookieStore(myCookieStore);
		HttpParams params = httpUtils.getHttpClient().getParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		if (AppSettings.getTargetCode().startsWith("100071") || AppSettings.getTargetCode().startsWith("100072")) {
			// 这些目标使用默认的SSL配置
		} else {
			// Unlike newClient, uploads install the certificate factory whenever a key store is
			// set; there is no useCert switch here.
			if (this.keyStore != null) {
				httpUtils.configSSLSocketFactory(new SecureSocketFactory(keyStore, keyPassword));
			}
		}
		return httpUtils;
	}

	public RequestHandle post2(String path, String body,
			ResponseHandlerInterface responseHandler, boolean useCert)
			throws Exception {
		AsyncHttpClient client = newClient(useCert);
		// The body is sent as a UTF-8 string entity labelled text/plain.
		return client.post(null, path,
				new StringEntity(body, "utf-8"), "text/plain", responseHandler);
	}

	public RequestHandle get2(String path,
			ResponseHandlerInterface responseHandler, boolean useCert)
			throws Exception {
		AsyncHttpClient client = newClient(useCert);
		return client.get(path, responseHandler);
	}

	public ResponseStream uploadFile(String path, String body, File file,
			RequestCallBack<Object> responseHandler) throws Exception {
		HttpUtils httpUtils = newHttpUtils();
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("upFile", file);
		requestParams.addBodyParameter("param", body);

		// Multipart form with the parts upFile and param; send runs asynchronously, and the method
		// returns null instead of a stream.
		httpUtils.send(HttpRequest.HttpMethod.POST, path, requestParams,
				responseHandler);
		return null;
	}

	public ResponseStream uploadFiles(String path, String body,
			List<String> imgpaths, RequestCallBack<Object> responseHandler)
			throws Exception {
		HttpUtils httpUtils = newHttpUtils();
		RequestParams requestParams = new RequestParams();
		for (int i = 0; i < imgpaths.size(); i++) {
			String path1 = imgpaths.get(i);
			File file = new File(path1);
			// Parts are named by list index; e.g. two paths give upFile0 and upFile1, plus param.
			requestParams.addBodyParameter("upFile" + i, file);
		}
		requestParams.addBodyParameter("param", body);

		httpUtils.send(HttpRequest.HttpMethod.POST, path, requestParams,
				responseHandler);
		return null;
	}


	public void setKeyPassword(String password) {
		this.keyPassword = password;
	}

	public void setKeyStore(KeyStore keyStore) {
		this.keyStore = keyStore;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setResponseTimeout(int responseTimeout) {
		this.responseTimeout = responseTimeout;
	}
}
