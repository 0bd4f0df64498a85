package com.zaldavan.gxydbs.core.remote;

import com.loopj.android.http.TextHttpResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;

import org.apache.http.Header;

/**
 * A plain HTTP answer read as JSON: the text and its parsed form (null when it is no JSON).
 */
public abstract class SimpleJsonResponseHandler extends TextHttpResponseHandler {

	public abstract void handleSuccess(int statusCode, Header[] headers, String stringResult, Object jsonResult);

	public abstract void handleFailure(int statusCode, Header[] headers, Throwable throwable, String stringResult,
			Object jsonResult);

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		handleSuccess(statusCode, headers, responseString, JSONUtils.parseObject(responseString));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		handleFailure(statusCode, headers, throwable, responseString, JSONUtils.parseObject(responseString));
	}
}
