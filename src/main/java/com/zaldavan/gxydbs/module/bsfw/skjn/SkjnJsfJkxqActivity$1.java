/*
 * Response handler that dismisses the shared animated dialog from AnimDialogHelper on success and
 * on error alike, ignoring both the result and the error details.
 */
package com.zaldavan.gxydbs.module.bsfw.skjn;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

class SkjnJsfJkxqActivity$1 extends ServiceResponseHandler {
  @Override
  public void handleResult(Object result) {
    AnimDialogHelper.dismiss();
  }

  @Override
  public void handleError(RemoteServiceInvokeError remoteServiceError, String errorMessage) {
    AnimDialogHelper.dismiss();
  }

  protected SkjnJsfJkxqActivity$1() {
    super(null);
  }
}
