/*
 * Routes a remote payment call's outcome back into SbfsbFkjnPayThirdProtocalActivity. A successful
 * result is cast to a map and passed to onPaymentResult. An error shows an alert whose button
 * moves on to SkjnJsfNewActivity.
 */
package com.zaldavan.gxydbs.module.bsfw.sbfsb;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;

import java.util.Map;

class SbfsbFkjnPayPaymentHandler extends ServiceResponseHandler {
    SbfsbFkjnPayThirdProtocalActivity activity;

    protected SbfsbFkjnPayPaymentHandler(SbfsbFkjnPayThirdProtocalActivity activity) {
        // The base handler gets null rather than the activity; both callbacks below reach the
        // activity through the field instead.
        super(null);
        this.activity = activity;
    }

    @Override
    public void handleResult(Object data) {
        // Unchecked cast: result data that is not a map throws ClassCastException here.
        this.activity.onPaymentResult((Map<String, Object>) data);
    }

    @Override
    public void handleError(RemoteServiceInvokeError error, String errorMessage) {
        // The alert text comes from error.getMessage(); the errorMessage parameter is not used.
        AnimDialogHelper.alertErrorMessage(this.activity, error.getMessage().toString(), new AnimAlertDialog.OnAnimDialogClickListener() {

            @Override
            public void onClick(AnimAlertDialog dialog) {
                activity.nextActivity(SkjnJsfNewActivity.class, true);
            }
        });
    }
}
