package com.zaldavan.gxydbs.utils;

import android.content.Context;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;

/**
 * A step's callback: onComplete when it is done, onFailure when it fails.
 */
public abstract class CallbackHandler {

	public void onComplete() {
	}

	/** Closes the progress dialog and, when asked to, shows the message. */
	public void onFailure(Context context, String message, boolean showMessage) {
		AnimDialogHelper.dismiss();
		if (showMessage && context != null) {
			AnimDialogHelper.alertErrorMessage(context, message);
		}
	}
}
