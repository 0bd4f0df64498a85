/*
 * Response handler that, once a remote call succeeds, posts the fragment's downloadAttachment()
 * onto that fragment's activity UI thread; handleError is overridden with an empty body, so
 * failures trigger nothing here.
 */
package com.zaldavan.gxydbs.module.mine.wdysq;

import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

class WdysqHZSeeFragment$3 extends ServiceResponseHandler
{
  WdysqHZSeeFragment fragment;

  @Override
  public void handleResult(Object result)
  {
    Map<String, Object> fileMap = (Map)result;
    this.fragment.mActivity.runOnUiThread(new Runnable()
    {
      @Override
      public void run() {
        WdysqHZSeeFragment$3.this.fragment.downloadAttachment();
      }
    });
  }

  @Override
  public void handleError(RemoteServiceInvokeError error, String errorMessage)
  {
  }

  protected WdysqHZSeeFragment$3()
  {
    super(null);
  }
}
