// Stand-in for the Baidu API Store SDK's entry class (not served by any registry). It runs a call
// through the SDK's own request task (network.c). The app never initialises the SDK and no API key
// is made for it here, so hasInit() stays false and each call ends in the task's "not initialised"
// error.
package com.baidu.apistore.sdk;

import com.baidu.apistore.sdk.network.Parameters;
import com.baidu.apistore.sdk.network.c;
import com.baidu.apistore.sdk.network.d;

public final class ApiStoreSDK {
    private static String appKey;

    public static boolean hasInit() {
        return appKey != null;
    }

    public static String getAppKey() {
        return appKey;
    }

    /** Sends params to url with method on a background task; callBack hears the outcome. */
    public static void execute(String url, String method, Parameters params, ApiCallBack callBack) {
        new c().execute((Object[]) new d[] {new d(url, method, params, callBack)});
    }
}
