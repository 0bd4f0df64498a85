/*
 * Reply handler for a registration call. It dismisses the progress dialog and toasts the server's
 * err_msg. Only when ret_code is "1" does it also toast success and finish the held
 * JnYzmRegisterActivity. A call error toasts a failure instead.
 */
package com.zaldavan.gxydbs.module.root;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

class RegisterResultHandler extends ServiceResponseHandler {
	JnYzmRegisterActivity activity;

	@Override
	public void handleResult(Object result) {
		AnimDialogHelper.dismiss();
		Map<String, Object> responseBody = (Map) result;
		activity.toast(responseBody.get("err_msg").toString());

		if (!"1".equals(responseBody.get("ret_code").toString()))
			return;

		activity.toast("自然人注册成功");
		activity.finish();
	}

	@Override
	public void handleError(RemoteServiceInvokeError error, String message) {
		AnimDialogHelper.dismiss();
		activity.toast("自然人注册失败");
	}

	protected RegisterResultHandler() {
		super(null);
	}

}
