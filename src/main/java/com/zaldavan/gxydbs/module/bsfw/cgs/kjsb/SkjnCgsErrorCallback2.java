/*
 * Puts a failed request's error text in an error dialog that is closed by its button and nothing
 * more. The package-private context field must be set before callBackError is invoked.
 */
package com.zaldavan.gxydbs.module.bsfw.cgs.kjsb;

import android.content.Context;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;

class SkjnCgsErrorCallback2 implements CallBackError {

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
