package com.rennolio.itaxer.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * Progress dialogs and short messages of the tax chat screens.
 */
public class DialogHelper {

	public static ProgressDialog showProgressDialog(Activity activity) {
		return showProgressDialog(activity, "正在加载...");
	}

	public static ProgressDialog showProgressDialog(Activity activity, String message) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(message);
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}

	/** Copes with a dialog that is null or already closed. */
	public static void dismissProgressDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public static void showToast(Context context, String message, int duration) {
		Toast.makeText(context, message, duration).show();
	}
}
