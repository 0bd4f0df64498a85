package com.zaldavan.gxydbs.module.bsfw.xgmnssbb;

import android.app.Dialog;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.utils.SBUtils;
import com.zaldavan.gxydbs.widget.custom.InputNumberTextDialog;

/**
 * Handles confirmation of the amount dialog; unlike $27, the reached-threshold branch only warns
 * and never advances to the next page.
 */
class XgmnssbbActivity$26 implements InputNumberTextDialog.onColseListener {
    XgmnssbbActivity activity;
    
    XgmnssbbActivity$26(XgmnssbbActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onConfirm(Dialog dialog, String text, String value) {
        // A null value is stored as "0.00", so the threshold test below always has a number to
        // subtract.
        if(value != null) {
            this.activity.inputValue = value;
        }
        else {
            this.activity.inputValue = "0.00";
        }
        // Entered amount is subtracted from salesTotal before comparing; e.g. salesTotal 120000,
        // input 30000, threshold 100000 gives 90000, which falls to the not-reached branch.
        if(this.activity.salesTotal - SBUtils.getInstance().parseDoubleSafe(this.activity.inputValue) > this.activity.zsThreshold) {
            AnimDialogHelper.alertConfirmMessage(this.activity, "本期销售额已达起征点，免税销售额页面的第11栏“未达起征点销售额”不应有数。");
        }
        else if(this.activity.salesTotal - SBUtils.getInstance().parseDoubleSafe(this.activity.inputValue) <= this.activity.zsThreshold) {
            // Continues only when yjsDiffB is not positive and yjsDiffC is either not positive or
            // exactly equal to the entered amount; the equality is an exact double comparison.
            if(!(this.activity.yjsDiffB > 0.0) && (!(this.activity.yjsDiffC > 0.0) || this.activity.yjsDiffC == SBUtils.getInstance().parseDoubleSafe(this.activity.inputValue))) {
                AnimDialogHelper.alertConfirmMessage(this.activity, "剔除不动产销售额后，本期销售额未达起征点，请继续申报。", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog animAlertDialog) {
                        XgmnssbbActivity$26.this.activity.goToNextPage();
                        AnimDialogHelper.dismiss();
                    }
                });
            }
            else {
                AnimDialogHelper.alertConfirmMessage(this.activity, "剔除不动产销售额后，本期销售额未达起征点，请将除不动产销售额之外的本期应征增值税销售额（不含开具及代开专用发票销售额）对应填写在免税销售额页面的第11栏“未达起征点销售额”中；适用增值税差额征收政策的纳税人填写差额后的销售额，差额部分填写在附列资料对应栏次中。");
            }
        }

        // Runs after the message is shown, whichever branch was taken, so the input dialog always
        // closes.
        this.activity.inputDialog.dismiss();
    }
}
