/*
 * Response handler that dismisses the progress dialog when a result arrives and, on error, shows a
 * network toast through its activity field.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

class YhqxLoginActivity$3 extends ServiceResponseHandler {
    YhqxLoginActivity activity;

    @Override
    public void handleResult(Object result) {
        AnimDialogHelper.dismiss();
        Map<String, Object> data=(Map<String,Object>)result;
        "1".equals(data.get("code"));
    }

    @Override
    public void handleError(RemoteServiceInvokeError error, String msg) {
        activity.toast("网络异常");
    }

    protected YhqxLoginActivity$3() {
        // Passes null as the context to the base handler.
        super(null);
    }
}
