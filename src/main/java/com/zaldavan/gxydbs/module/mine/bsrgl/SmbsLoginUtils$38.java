/*
 * Turns a flag reply into a boolean: only "Y" gives true, and a missing flag throws
 * NullPointerException. On a service error the base handling runs, login state is cleared and the
 * callback is never called.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.CallbackWithBooleanHandler;

import java.util.Map;

class SmbsLoginUtils$38 extends ServiceResponseHandler {
    CallbackWithBooleanHandler callback;
    SmbsLoginUtils loginUtils;

    @Override
    public void handleResult(Object o) {
        Map<String, Object> result = (Map<String, Object>) o;
        if (result.get("flag").equals("Y")) {
            callback.onResult(true);
        } else {
            callback.onResult(false);
        }
    }

    @Override
    public void handleError(RemoteServiceInvokeError error, String code) {
        super.handleError(error, code);
        loginUtils.clearLoginState();
    }

    protected SmbsLoginUtils$38() {
        super(null);
    }
}
