/*
 * Closes the shared progress dialog on both success and error. Result and error details are
 * ignored.
 */
package com.zaldavan.gxydbs.module.bsfw.shbxfsb;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

/**
 * 远程服务调用的响应函数
 *
 */
class ShbxfJkxqResponseHandler extends ServiceResponseHandler {

    @Override
    public void handleResult(Object result) {
        // 关闭progress
        AnimDialogHelper.dismiss();
    }

    @Override
    public void handleError(RemoteServiceInvokeError error,
                            String errorMessage) {
        // 关闭progress
        AnimDialogHelper.dismiss();
    }

    /**
     * Passes null to the ServiceResponseHandler base instead of an activity.
     */
    protected ShbxfJkxqResponseHandler() {
        super(null);
    }
}
