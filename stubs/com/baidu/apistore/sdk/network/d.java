// Stand-in for the Baidu API Store SDK's request (not served by any registry): address, method,
// parameters and the callback of one call.
package com.baidu.apistore.sdk.network;

import com.baidu.apistore.sdk.ApiCallBack;

public final class d {
    private final String url;
    private final String method;
    private final Parameters params;
    private final ApiCallBack callBack;

    public d(String url, String method, Parameters params, ApiCallBack callBack) {
        this.url = url;
        this.method = method;
        this.params = params;
        this.callBack = callBack;
    }

    String a() {
        return url;
    }

    String b() {
        return method;
    }

    Parameters c() {
        return params;
    }

    ApiCallBack d() {
        return callBack;
    }
}
