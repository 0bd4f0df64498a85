/*
 * Reacts to a save response: a non-empty "sxid" in the result brings up a success dialog asking
 * about uploading attachments, where one button only closes the dialog and the other also finishes
 * the activity; anything else shows a failure message. The fragment field has to be set before a
 * result arrives, because both dialogs take fragment.mActivity.
 */
package com.zaldavan.gxydbs.module.bsfw.xbnsrtc.Fppzhdjzgxesq;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

class SaveResponseHandler extends ServiceResponseHandler {

	FppzhdjzgxesqFragment fragment;

	@Override
	public void handleResult(Object result) {
		Map<String, Object> result_Map = (Map<String, Object>) result;
		if (result_Map.containsKey("sxid")
				&& !("" + result_Map.get("sxid")).isEmpty()) {
			AnimDialogHelper.alertSuccessCancelMessage(
					this.fragment.mActivity, "保存成功，是否上传附列资料?",
					new AnimAlertDialog.OnAnimDialogClickListener() {
						@Override
						public void onClick(AnimAlertDialog dialog) {
							dialog.dismiss();
						}
					}, new AnimAlertDialog.OnAnimDialogClickListener() {
						@Override
						public void onClick(AnimAlertDialog dialog) {
							dialog.dismiss();
							SaveResponseHandler.this.fragment.mActivity
									.finish();
						}
					});
		} else {
			AnimDialogHelper.alertErrorMessage(
					this.fragment.mActivity, "保存失败");
		}
	}

	@Override
	public void handleError(RemoteServiceInvokeError serviceError,
			final String returnCode) {
		super.handleError(serviceError, returnCode);
	}

	/**
	 * The base handler is built with null in place of an activity.
	 */
	protected SaveResponseHandler() {
		super(null);
	}
}
