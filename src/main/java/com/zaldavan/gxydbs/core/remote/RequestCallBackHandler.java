/*
 * xUtils reports each request to onSuccess or onFailure, and both lead to handleResult or
 * handleError; handleResult does nothing unless a subclass overrides it.
 */
package com.zaldavan.gxydbs.core.remote;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;

import java.util.Map;

/**
 * An upload's callback that reads the gateway's answer: handleResult with the answer's body, or
 * handleError.
 */
public class RequestCallBackHandler extends RequestCallBack<Object> {

	/**
	 * May be null, in which case handleError only closes the dialog and shows no alert.
	 */
	protected Context context;

	public RequestCallBackHandler(Context context) {
		this.context = context;
	}

	public void handleResult(Map<String, Object> data) {
	}

	public void handleError(RemoteServiceInvokeError error) {
		AnimDialogHelper.dismiss();
		if (context != null) {
			AnimDialogHelper.alertErrorMessage(context, error.getMessage());
		}
	}

	@Override
	public void onSuccess(ResponseInfo<Object> responseInfo) {
		try {
			// String.valueOf turns a null result into the text "null" instead of throwing;
			// readAnswer reports a gateway error by throwing RemoteServiceInvokeError, which is
			// routed to handleError.
			handleResult((Map<String, Object>) RemoteServiceInvoker.readAnswer(String.valueOf(responseInfo.result)));
		} catch (RemoteServiceInvokeError error) {
			handleError(error);
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// Transport failures are wrapped in a RemoteServiceInvokeError built from "http" and the
		// library's message, so they end up where gateway errors do.
		handleError(new RemoteServiceInvokeError("http", msg));
	}
}
