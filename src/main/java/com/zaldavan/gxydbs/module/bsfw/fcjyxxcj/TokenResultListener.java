/*
 * Receives the OCR SDK's access-token callback. Success sets the shared static flag
 * fcjyxxcjActivity.hasGotToken, which the search fragment checks before it opens ID scanning, and
 * failure shows a toast through the fragment.
 */
package com.zaldavan.gxydbs.module.bsfw.fcjyxxcj;

import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

class TokenResultListener implements OnResultListener<AccessToken> {//监听身份证识别的TOKEN
	/**
	 * Held only to show the error toast.
	 */
	private fcjyxxcjSearchFragment fragment;

	TokenResultListener(fcjyxxcjSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(AccessToken result) {//成功回调
		onTokenResult(result);
	}

	public void onTokenResult(AccessToken result) {//成功回调
		//标记已获取token
		result.getAccessToken();
		fcjyxxcjActivity.hasGotToken = true;
	}

	@Override
	public void onError(OCRError error) {//失败回调，提示信息
		error.printStackTrace();
		fragment.toast("AK，SK方式获取token失败");
	}
}
