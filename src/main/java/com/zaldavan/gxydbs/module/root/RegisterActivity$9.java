/*
 * Response handler for an indirect registration result. If the result map has no "zrrxxResGrid"
 * entry, it closes the progress dialog and shows a failure toast; otherwise it hands off to
 * saveRegistration on the held RegisterActivity.
 */
package com.zaldavan.gxydbs.module.root;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

class RegisterActivity$9
  extends ServiceResponseHandler
{
  RegisterActivity activity;
  
  protected RegisterActivity$9()
  {
    super(null);
  }
  
  @Override
  public void handleResult(Object paramObject)
  {
    // On the success branch the dialog is left open, because saveRegistration's own handler
    // dismisses it when the save call returns.
    if (((Map)((Map)paramObject).get("zrrxxResGrid")) == null)
    {
      AnimDialogHelper.dismiss();
      this.activity.toast("间接登记失败");
    }
    else
    {
      this.activity.saveRegistration();
    }
  }
  
  @Override
  public void handleError(RemoteServiceInvokeError paramRemoteServiceInvokeError, String paramString)
  {
    AnimDialogHelper.dismiss();
    super.handleError(paramRemoteServiceInvokeError, paramString);
  }
}
