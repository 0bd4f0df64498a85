/*
 * Builds the non-cancelable prompt dialog used for update questions, with a single button when the
 * negative text is empty.
 */
package com.zaldavan.orm.lib.cibase.checkupdate;

import android.content.Context;
import android.view.View;

import com.zaldavan.orm.base.ui.dialog.ChooseDialog;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.lib.ci.R;

public class CheckUtil {
    /**
     * 创建升级对话框
     *
     * @param context
     * @param msg
     * @param nButton
     * @param pButton
     * @return
     */
    public static ChooseDialog createChooseDialog(Context context, String msg, String nButton,
                                                  String pButton, ChooseDialog.OnChooseDialogListener dialogListener) {
        // Back and outside taps cannot close the dialog, so only its buttons can, and they always
        // reach the listener.
        ChooseDialog dialog = new ChooseDialog(context, msg, context.getString(R.string.aa_orm_prompt));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getOKTxt().setVisibility(View.VISIBLE);
        dialog.getOKTxt().setText(pButton);
        // An empty negative text gives a one-button dialog, as used for the forced-update exit
        // prompt.
        if (StringUtils.isNull(nButton)) {//如果否定按钮为空，则隐藏
            dialog.getCancelTxt().setVisibility(View.GONE);
        } else {
            dialog.getCancelTxt().setVisibility(View.VISIBLE);
            dialog.getCancelTxt().setText(nButton);
        }
        dialog.setListener(dialogListener);
        return dialog;
    }
}
