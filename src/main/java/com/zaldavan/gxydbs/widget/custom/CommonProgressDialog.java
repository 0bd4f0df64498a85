package com.zaldavan.gxydbs.widget.custom;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog of the file uploads, with a bar from 0 to 100.
 */
public class CommonProgressDialog extends ProgressDialog {

    public CommonProgressDialog(Context context) {
        super(context);
    }
}
