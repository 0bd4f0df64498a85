// Stand-in for xUtils 2 (com.lidroid.xutils.http.ResponseInfo), not served by any registry: the
// answer that HttpUtils hands to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
