/*
 * Shows a borderless, transparent-background progress dialog whose tip text can be changed later.
 * Any failure while setting the text is logged rather than thrown.
 */
package com.zaldavan.orm.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.zaldavan.orm.base.R;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.logger;

/**
 * 加载进度对话框
 *
 */
@NotProguard
public class LoadingDialog extends Dialog {

    private TextView textView;

    public LoadingDialog(Context context) {
        super(context, R.style.aa_orm_loadingDialogTheme);
        setCanceledOnTouchOutside(true);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

        setContentView(R.layout.orm_base_dialog_load);
        // The tip view's id is looked up by name through ResUtils instead of a generated R.id
        // constant.
        textView = (TextView) findViewById(ResUtils.getRes(context).getResIdID("tipTextView"));
    }

    /**
     * The int is treated as a string resource id; an unknown id throws and is only logged.
     */
    public void setRLText(int e) {
        try {
            textView.setText(e);
            textView.invalidate();
        } catch (Exception e1) {
            logger.e(e1);
        }

    }

    public void setRLText(String e) {
        try {
            textView.setText(e);
            textView.invalidate();
        } catch (Exception e1) {
            logger.e(e1);
        }
    }
}
