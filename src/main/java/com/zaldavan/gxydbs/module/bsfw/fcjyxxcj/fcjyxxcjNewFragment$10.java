/*
 * Handles the OCR SDK's access-token request. Success sets the static fcjyxxcjActivity.hasGotToken
 * flag, which checkTokenReady reads before it opens the ID-card camera. Failure prints the error
 * and shows a toast through fragment, which must be assigned first.
 */
package com.zaldavan.gxydbs.module.bsfw.fcjyxxcj;

import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

class fcjyxxcjNewFragment$10
  implements OnResultListener<AccessToken>
{
  fcjyxxcjNewFragment fragment;

  @Override
  public void onResult(AccessToken paramAccessToken)
  {
    handleAccessToken(paramAccessToken);
  }

  public void handleAccessToken(AccessToken paramAccessToken)
  {
    paramAccessToken.getAccessToken();
    fcjyxxcjActivity.hasGotToken = true;

  }

  @Override
  public void onError(OCRError paramOCRError)
  {
    paramOCRError.printStackTrace();
    this.fragment.toast("AK，SK方式获取token失败");
  }
}
