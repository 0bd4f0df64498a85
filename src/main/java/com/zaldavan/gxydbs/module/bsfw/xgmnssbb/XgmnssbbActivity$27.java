package com.zaldavan.gxydbs.module.bsfw.xgmnssbb;

import android.app.Dialog;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.utils.SBUtils;
import com.zaldavan.gxydbs.widget.custom.InputNumberTextDialog;

/**
 * Same handling as $26 except that reaching the threshold also lets the user continue to the next
 * page.
 */
class XgmnssbbActivity$27 implements InputNumberTextDialog.onColseListener {
    XgmnssbbActivity activity;
    
    XgmnssbbActivity$27(XgmnssbbActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onConfirm(Dialog dialog, String text, String value) {
        // A null value becomes "0.00", so a cancelled or empty entry counts as zero.
        if(value != null) {
            this.activity.inputValue = value;
        }
        else {
            this.activity.inputValue = "0.00";
        }
        // Reached when salesTotal minus the entered amount stays above zsThreshold; e.g. 150000
        // minus 20000 is 130000, above 100000.
        if(this.activity.salesTotal - SBUtils.getInstance().parseDoubleSafe(this.activity.inputValue) > this.activity.zsThreshold) {
            AnimDialogHelper.alertConfirmMessage(this.activity, "本期销售额已达起征点，请继续申报。", new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog animAlertDialog) {
                    XgmnssbbActivity$27.this.activity.goToNextPage();
                    AnimDialogHelper.dismiss();
                }
            });
        }
        else if(this.activity.salesTotal - SBUtils.getInstance().parseDoubleSafe(this.activity.inputValue) <= this.activity.zsThreshold) {
            // Advances only if yjsDiffB is not positive and yjsDiffC is zero, negative or equal to
            // the entered amount; any other case shows the fill-in instruction and stays.
            if(!(this.activity.yjsDiffB > 0.0) && (!(this.activity.yjsDiffC > 0.0) || this.activity.yjsDiffC == SBUtils.getInstance().parseDoubleSafe(this.activity.inputValue))) {
                AnimDialogHelper.alertConfirmMessage(this.activity, "剔除不动产销售额后，本期销售额未达起征点，请继续申报。", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog animAlertDialog) {
                        XgmnssbbActivity$27.this.activity.goToNextPage();
                        AnimDialogHelper.dismiss();
                    }
                });
            }
            else {
                AnimDialogHelper.alertConfirmMessage(this.activity, "剔除不动产销售额后，本期销售额未达起征点，请将除不动产销售额之外的本期应征增值税销售额（不含开具及代开专用发票销售额）对应填写在免税销售额页面的第11栏“未达起征点销售额”中；适用增值税差额征收政策的纳税人填写差额后的销售额，差额部分填写在附列资料对应栏次中。");
            }
        }

        // Closes the input dialog right after the alert is shown, before the user answers it.
        this.activity.inputDialog.dismiss();
    }
}
