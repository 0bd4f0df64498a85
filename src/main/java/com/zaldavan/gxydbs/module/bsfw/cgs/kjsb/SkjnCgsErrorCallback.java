/*
 * Shows the error text of a failed request in an error dialog whose button only dismisses it.
 * context has no constructor and must be assigned before callBackError runs.
 */
package com.zaldavan.gxydbs.module.bsfw.cgs.kjsb;

import android.content.Context;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;

class SkjnCgsErrorCallback implements CallBackError {

    Context context;

    @Override
    public void callBackError(String error_type, String error_info) {
        AnimDialogHelper.alertErrorMessage(context, error_info,
                new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        AnimDialogHelper.dismiss();
                    }
                });
    }
}
