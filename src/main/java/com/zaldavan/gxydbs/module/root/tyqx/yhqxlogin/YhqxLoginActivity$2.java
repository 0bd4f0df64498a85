package com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.tyqx.smrz.SmrzActivity;

import java.util.Map;

/**
 * Response handler for a scanned QR code: code "1" opens SmrzActivity, and anything else reports
 * the QR code as invalid.
 */
class YhqxLoginActivity$2 extends ServiceResponseHandler {
    YhqxLoginActivity activity;

    @Override
    public void handleResult(Object result) {
        // The progress dialog is dismissed before the result is inspected.
        AnimDialogHelper.dismiss();
        Map<String, Object> data=(Map<String,Object>)result;
        if ("1".equals(data.get("code"))){
            activity.nextActivity(SmrzActivity.class);
        }else{
            activity.toast("二维码无效");
        }
    }

    @Override
    public void handleError(RemoteServiceInvokeError error, String msg) {
        // On error only a toast is shown; the progress dialog is not dismissed here.
        activity.toast("网络异常");
    }

    protected YhqxLoginActivity$2() {
        super(null);
    }
}
