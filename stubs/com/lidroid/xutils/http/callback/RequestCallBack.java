// Stand-in for xUtils 2 (com.lidroid.xutils.http.callback.RequestCallBack), not served by any
// registry: what HttpUtils.send reports to, on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    /** Progress of the upload (isUploading true) or of the download of the answer. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
