package com.zaldavan.gxydbs.widget.custom;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog that tells of a failed payment; its close button dismisses it.
 */
public class FailtrueShowDialog extends Dialog {

    public FailtrueShowDialog(Context context) {
        super(context);
    }
}
