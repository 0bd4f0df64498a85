package com.zaldavan.gxydbs.core.remote;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.http.HttpClientUtils;

import org.apache.http.Header;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the app's calls to the tax bureau's gateway (setting http.remoteServerUrl).
 * <p>
 * Request, POSTed as UTF-8 text: {"serviceId": "D6666", "head": {...}, "body": {params}}. The head
 * carries the caller's head params and, once a taxpayer is logged in, its djxh and nsrsbh.
 * Answer: {"code": "0", "message": "...", "body": result}; a code other than "0" is an error.
 * Uploads send the same request as the multipart field "param" beside the files.
 */
public final class RemoteServiceInvoker {

	static HttpClientUtils httpClient = new HttpClientUtils();

	private RemoteServiceInvoker() {
	}

	public static void invokeService(String serviceId, Map<String, ?> params, ServiceResponseHandler handler) {
		invokeServiceWithParams(false, serviceId, null, params, handler);
	}

	public static void invokeService(boolean useCert, String serviceId, Map<String, ?> params,
			ServiceResponseHandler handler) {
		invokeServiceWithParams(useCert, serviceId, null, params, handler);
	}

	/** Routes the call to the tax authority agencyCode (head param swjgDm). */
	public static void invokeServiceForAgency(String agencyCode, String serviceId, Map<String, ?> params,
			ServiceResponseHandler handler) {
		Map<String, Object> head = new HashMap<String, Object>();
		head.put("swjgDm", agencyCode);
		invokeServiceWithParams(false, serviceId, head, params, handler);
	}

	public static void invokeServiceWithParams(String serviceId, Map<String, ?> headParams,
			Map<String, ?> params, ServiceResponseHandler handler) {
		invokeServiceWithParams(false, serviceId, headParams, params, handler);
	}

	private static void invokeServiceWithParams(boolean useCert, String serviceId, Map<String, ?> headParams,
			Map<String, ?> params, final ServiceResponseHandler handler) {
		try {
			httpClient.post2(AppSettings.getServiceUrl("http.remoteServerUrl"),
					request(serviceId, headParams, params), new TextHttpResponseHandler("UTF-8") {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String answer) {
							Object result;
							try {
								result = readAnswer(answer);
							} catch (RemoteServiceInvokeError error) {
								handler.handleError(error, error.getMessage());
								return;
							}
							handler.handleResult(result);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String answer, Throwable throwable) {
							String message = "网络异常，请稍后再试（" + statusCode + "）";
							handler.handleError(new RemoteServiceInvokeError("http" + statusCode, message), message);
						}
					}, useCert);
		} catch (Exception e) {
			handler.handleError(new RemoteServiceInvokeError("http0", e.toString()), e.toString());
		}
	}

	/** Uploads one file (multipart field upFile) with the request as field param. */
	public static void uploadFile(File file, String serviceId, Map<String, ?> headParams,
			Map<String, ?> params, RequestCallBack<Object> handler) {
		try {
			httpClient.uploadFile(AppSettings.getServiceUrl("http.remoteServerUrl"),
					request(serviceId, headParams, params), file, handler);
		} catch (Exception e) {
			handler.onFailure(new HttpException(e), e.toString());
		}
	}

	/** Uploads the files as upFile0, upFile1, ... with the request as field param. */
	public static void uploadFiles(List<String> paths, String serviceId, Map<String, ?> headParams,
			Map<String, ?> params, RequestCallBack<Object> handler) {
		try {
			httpClient.uploadFiles(AppSettings.getServiceUrl("http.remoteServerUrl"),
					request(serviceId, headParams, params), paths, handler);
		} catch (Exception e) {
			handler.onFailure(new HttpException(e), e.toString());
		}
	}

	/**
	 * Fetches a file's bytes: target is an address (GET) or a service id, whose request is POSTed
	 * to the gateway's download path.
	 */
	public static void downloadDataFile(String target, Map<String, ?> headParams, Map<String, ?> params,
			BinaryHttpResponseHandler handler) {
		try {
			if (target.startsWith("http:") || target.startsWith("https:")) {
				httpClient.get2(target, handler, false);
			} else {
				httpClient.post2(AppSettings.getServiceUrl("http.downloadFile"), request(target, headParams, params),
						handler, false);
			}
		} catch (Exception e) {
			handler.onFailure(0, null, null, e);
		}
	}

	/** The login screens' picture code. */
	public static void fetchAuthCode(BinaryHttpResponseHandler handler) {
		downloadDataFile(AppSettings.getServiceUrl("http.authCode"), null, null, handler);
	}

	static String request(String serviceId, Map<String, ?> headParams, Map<String, ?> params) {
		Map<String, Object> head = new HashMap<String, Object>();
		GlobalVar globalVar = GlobalVar.getInstance();
		Nsrdjxx taxpayer = globalVar == null ? null : globalVar.getNsrdjxx();
		if (taxpayer != null) {
			head.put("djxh", taxpayer.getDjxh());
			head.put("nsrsbh", taxpayer.getNsrsbh());
		}
		if (headParams != null) {
			head.putAll(headParams);
		}
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("serviceId", serviceId);
		request.put("head", head);
		request.put("body", params == null ? new HashMap<String, Object>() : params);
		return JSONUtils.toJson(request);
	}

	/** The body of a gateway answer, or the error it reports. */
	static Object readAnswer(String answer) throws RemoteServiceInvokeError {
		Map<String, Object> map = JSONUtils.parseMap(answer);
		if (map == null) {
			throw new RemoteServiceInvokeError("format", "服务返回数据格式错误");
		}
		String code = String.valueOf(map.get("code"));
		if (!"0".equals(code)) {
			throw new RemoteServiceInvokeError(code, String.valueOf(map.get("message")));
		}
		return map.get("body");
	}
}
