// Stand-in for the Alipay identity-verification SDK (com.alipay.mobile.android.verify.sdk), not served
// by any registry. Identity verification is a sign-in service and is not rebuilt: there is no Alipay
// app on this machine, so no business code is offered and every verification answers not verified.
package com.alipay.mobile.android.verify.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;

import java.util.HashMap;
import java.util.Map;

public class ServiceFactory {
    /** The status of a verification that did not succeed. */
    private static final String NOT_VERIFIED = "4000";

    public static ServiceFactory build() {
        return new ServiceFactory();
    }

    /** The kind of verification this device can run: none. */
    public String getBizCode(Activity activity) {
        return "";
    }

    public void startService(Activity activity, JSONObject params, final ICallback callback) {
        final Map<String, String> response = new HashMap<String, String>();
        response.put("resultStatus", NOT_VERIFIED);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(response);
            }
        });
    }
}
