/*
 * Response handler that, when the result map has a non-null "zrrxxgrid" entry, calls
 * saveRegistration on the RegisterActivity it holds; on error it dismisses the progress dialog and
 * then defers to the base handler.
 */
package com.zaldavan.gxydbs.module.root;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

class RegisterActivity$8
  extends ServiceResponseHandler
{
  RegisterActivity activity;
  
  protected RegisterActivity$8()
  {
    super(null);
  }
  
  @Override
  public void handleResult(Object paramObject)
  {
    // When the entry is absent nothing happens, so any open progress dialog stays up.
    if (((Map)((Map)paramObject).get("zrrxxgrid")) != null) {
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
