/*
 * Shows a non-cancelable progress dialog with a single message line, built in the constructor from
 * the dialog_loading layout; setMessage can change the text later.
 */
package com.zaldavan.gxydbs.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;

public class BaseLoadingDialog extends Dialog{
    private TextView messageView;
    private String message;
    public Context context;

    public BaseLoadingDialog(Context context, String message) {
        super(context, R.style.CustomDialogStyle);
        this.context = context;
        this.message = message;
        initView();
    }


    protected void initView() {
        setContentView(R.layout.dialog_loading);
        messageView = (TextView) findViewById(R.id.message);
        setMessage(message);
        // The back key and outside touches cannot cancel it, so the caller must dismiss it.
        setCancelable(false);
    }

    public void setMessage(String text){
        messageView.setText(text);
    }
}
