package com.zaldavan.gxydbs.module.bsfw.yhssb;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

import org.json.JSONObject;

/**
 * Response handler for a remote service call. It writes its results into the fragment stored in
 * the field, so that field must be set before any response arrives.
 */
class YhssfsbLnAcNewFragment$21 extends ServiceResponseHandler {
    YhssfsbLnAcNewFragment fragment;

    @Override
    public void handleResult(Object result) {
        // The dialog is dismissed and the button re-enabled before the result is applied. A cast
        // or parse failure further down therefore cannot leave the screen blocked.
        AnimDialogHelper.dismiss();
        fragment.createButton.setEnabled(true);
        Map<String, Object> resultxml = (Map<String, Object>) result;
        // The result is cast to a string-keyed map without a check. A response of any other type
        // throws ClassCastException here.
        fragment.applySbData(resultxml);
        fragment.itemCount++;
    }

    @Override
    public void handleError(RemoteServiceInvokeError error,
                            String message) {
        // The fragment is marked as not loaded before parsing, so it holds no matter which branch
        // of the alert runs.
        fragment.loaded=false;
        try {
            // The server message is expected to be JSON shaped as result.error.reason. Any missing
            // level, or a message that is not JSON, falls through to the generic alert below.
            JSONObject result = new JSONObject(message);
            JSONObject res = result.getJSONObject("result");
            JSONObject res2 = res.getJSONObject("error");
            String reason = res2.getString("reason");

                AnimDialogHelper.alertErrorMessage(fragment.mActivity,
                        reason);

        } catch (Exception ex) {
            AnimDialogHelper.alertErrorMessage(fragment.mActivity, "网络异常或数据加载失败");
            ex.printStackTrace();
        }
    }

    protected YhssfsbLnAcNewFragment$21() {
        super(null);
    }
}
