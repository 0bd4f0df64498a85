/*
 * Handles the result of an OCR access-token request. Success sets the static
 * fcjyxxcjActivity.hasGotToken to true, and failure prints the error and shows a toast through the
 * activity field.
 */
package com.zaldavan.gxydbs.module.bsfw.fcjyxxcj;

import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

class fcjyxxcjActivity$3 implements OnResultListener {
    fcjyxxcjActivity activity;

    @Override
    public void onResult(Object result) {
        storeAccessToken((AccessToken) result);
    }

    public void storeAccessToken(AccessToken result) {
        // The token string is read and discarded; only the flag records success.
        result.getAccessToken();
        fcjyxxcjActivity.hasGotToken = true;
    }

    @Override
    public void onError(OCRError error) {
        error.printStackTrace();
        activity.toast("AK，SK方式获取token失败");
    }
}
