/*
 * Receives the fragment's remote service response. The result map is round-tripped through JSON
 * into the fragment's resultMap, and then access$3400 is called on the fragment. On error, the
 * fragment's progress dialog is dismissed before the default error handling.
 */
package com.zaldavan.gxydbs.module.bsfw.fcjyxxcj;

import android.content.Context;

import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.Map;

class fcjyxxcjFragment$1 extends ServiceResponseHandler {
    final fcjyxxcjFragment fragment;

    fcjyxxcjFragment$1(fcjyxxcjFragment outer, Context context) {
        super(context);
        this.fragment = outer;
    }

    @Override
    public void handleResult(Object param) {
        String result = JSONUtils.toJson((Map)param);
        this.fragment.resultMap = JSONUtils.parseMap(result);

        fcjyxxcjFragment.access$3400(this.fragment);
    }

    @Override
    public void handleError(RemoteServiceInvokeError msgError, String action) {
        this.fragment.progressDialog.dismiss();
        super.handleError(msgError, action);
    }
}
