package com.zaldavan.gxydbs.core.remote;

import android.content.Context;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;

/**
 * Receives the answer of one gateway call on the thread that made the call: handleResult with
 * the answer's body (maps, lists and strings), or handleError.
 */
public abstract class ServiceResponseHandler {

	protected Context context;

	public ServiceResponseHandler(Context context) {
		this.context = context;
	}

	public abstract void handleResult(Object result);

	/** Closes the progress dialog and shows the message, where there is a screen to show it on. */
	public void handleError(RemoteServiceInvokeError error, String message) {
		AnimDialogHelper.dismiss();
		if (context != null) {
			AnimDialogHelper.alertErrorMessage(context, message);
		}
	}
}
