// Stand-in for the Baidu API Store SDK's result callback (not served by any registry).
package com.baidu.apistore.sdk;

public abstract class ApiCallBack {
    public abstract void onSuccess(int status, String responseString);

    public abstract void onError(int status, String responseString, Exception e);

    /** Runs after onSuccess or onError. */
    public void onComplete() {
    }
}
