/*
 * Runs a single API request on an Android AsyncTask. The background step checks the SDK state,
 * normalises the method and calls b.a, turning each kind of failure into a result with its own
 * code. On the main thread, onPostExecute passes the result to the request's callback: onSuccess
 * or onError, followed by onComplete.
 */
package com.baidu.apistore.sdk.network;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.apistore.sdk.ApiStoreSDK;

import java.net.HttpURLConnection;

/**
 * Http 请求异步 Task
 */
public final class c extends AsyncTask {

	/**
	 * Set in the background step and read again in onPostExecute on the main thread.
	 */
	d a_4;

	/**
	 * The checks run in a fixed order, and each maps to its own code: wrong request count -4, SDK
	 * not initialised -3, failure of b.a.a() -1, empty app key -2, any other exception 0.
	 */
	private a a(d... requests) {
		try {
			if (requests.length != 1) {
				throw new IllegalArgumentException();
			}
			a_4 = requests[0];
			if (!ApiStoreSDK.hasInit()) {
				throw new com.baidu.apistore.sdk.a.c();
			}

			if (!com.baidu.apistore.sdk.b.a.a()) {
				throw new com.baidu.apistore.sdk.a.b();
			}

			if (TextUtils.isEmpty(ApiStoreSDK.getAppKey())) {
				throw new com.baidu.apistore.sdk.a.a();
			}
			// 获取url
			String url = a_4.a();

			// 获取请求参数
			Parameters headers = new Parameters();

			// Entries from c() are copied into a Parameters object, which is sent as the request
			// parameters (query or body), not as HTTP headers.
			if (a_4.c() != null)
				headers.putAll(a_4.c());

			String method = a_4.b();
			// Worked example: "get" becomes "GET", while "put" or null becomes "POST". Only GET
			// and POST reach b.a.
			if (method == null)
				method = "POST";
			method = method.toUpperCase();
			if (!method.equals("GET") && !method.equals("POST")) {
				method = "POST";
			}

			a response = b.a(url, method, headers);

			TextUtils.isEmpty(response.b());
			return response;


		} catch (com.baidu.apistore.sdk.a.b e) {
			return new a(-1, "", e);
		} catch (com.baidu.apistore.sdk.a.a e) {
			return new a(-2, "", e);
		} catch (com.baidu.apistore.sdk.a.c e) {
			return new a(-3, "", e);
		} catch (IllegalArgumentException e) {
			return new a(-4, "", e);
		} catch (Exception e) {
			return new a(0, "", e);
		}

	}

	@Override
	protected final void onPreExecute() {
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// execute must be given exactly one request; any other count produces code -4.
		return a((d[]) params);
	}

	@Override
	protected final void onProgressUpdate(Object... progresses) {
	}

	@Override
	protected final void onPostExecute(Object data) {
		a result = (a) data;
		if (a_4 == null) {
			result = new a("callBack is null");
		}
		try {
			// Success needs both status 200 and no recorded exception, so a 200 whose body read
			// failed goes to onError.
			if (result.a() == HttpURLConnection.HTTP_OK
					&& result.c() == null) {
				a_4.d().onSuccess(result.a(),
						result.b());
			} else {
				a_4.d().onError(result.a(),
						result.b(), result.c());
			}
		} finally {
			// onComplete runs after onSuccess or onError, even if either of them throws.
			a_4.d().onComplete();
		}
	}

}
