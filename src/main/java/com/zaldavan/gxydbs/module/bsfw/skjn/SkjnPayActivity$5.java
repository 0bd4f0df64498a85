/*
 * Reports a payment error by showing errorinfo through AnimDialogHelper.alertErrorMessage on the
 * held activity, and the dialog's click handler dismisses it; ex_code is not used.
 */
package com.zaldavan.gxydbs.module.bsfw.skjn;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;

class SkjnPayActivity$5 implements CallBackError {
  /**
   * The alert is shown on this activity, so it needs to be assigned before callBackError runs.
   */
  SkjnPayActivity activity;

  @Override
  public void callBackError(String ex_code, String errorinfo) {
    AnimDialogHelper.alertErrorMessage(activity, errorinfo, new AnimAlertDialog.OnAnimDialogClickListener() {
      @Override
      public void onClick(AnimAlertDialog dialog) {
        AnimDialogHelper.dismiss();
      }
    });
  }
}
