/*
 * Handles a service reply by looking through the SBYqwsbxxGridlb rows under SBYqwsbxxGrid for one
 * whose zsxmDm equals projectCode. With no match it reports true to listener. With a match it
 * shows an alert that finishes activity when confirmed, and reports false. A failed request also
 * reports false, after the base handler has run.
 */
package com.zaldavan.gxydbs.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.List;
import java.util.Map;

/**
 * @ClassName: YqSbResponseHandler
 * @Description: 逾期申报http处理Handler
 */
final class YqSbResponseHandler extends ServiceResponseHandler {
	String projectCode;
	YqSbUtils.onYqResultListener listener;
	Activity activity;

	protected YqSbResponseHandler() {
		super(null);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void handleResult(Object result) {
		boolean bflag = true;

		// result is taken to be a Map; the cast throws ClassCastException otherwise.
		Map hashmap = (Map) result;
		if (hashmap.get("SBYqwsbxxGrid") != null) {
			List<Map<String, Object>> slList = JSONUtils
					.getListValue((Map) hashmap.get("SBYqwsbxxGrid"),
							"SBYqwsbxxGridlb");

			if (slList.size() > 0) {
				for (Map<String, Object> sfMap : slList) {
					// Concatenating with "" turns a null zsxmDm into the text "null" instead of
					// throwing.
					if (("" + sfMap.get("zsxmDm")).equals(projectCode)) {
						bflag = false;
						break;
					}
				}
			}
		}

		if (bflag) {
			listener.onResult(true);
		} else {
			AnimDialogHelper.alertMessageWithTitle(activity, "提示",
					"您已超过申报期限，请前往办税服务厅进行申报",
					new AnimAlertDialog.OnAnimDialogClickListener() {

						@Override
						public void onClick(AnimAlertDialog dialog) {
							dialog.dismiss();
							activity.finish();
						}
					}).setOnKeyListener(new DialogInterface.OnKeyListener() {
				// Any key event on the alert, the back key included, finishes activity; returning
				// false still lets the dialog handle the key.
				@Override 
	            public boolean onKey(DialogInterface dialog, int keyCode, 
	                    KeyEvent event) {
					activity.finish();
					return false;
				} 
			});
			
			// false is reported right after the alert is shown, without waiting for the user.
			listener.onResult(false);
		}
	}

	@Override
	public void handleError(RemoteServiceInvokeError error, String statusText) {
		super.handleError(error, statusText);
		listener.onResult(false);
	}
}
