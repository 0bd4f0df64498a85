/*
 * Minimal Dialog subclass whose nested Builder only holds the click listener that
 * DialogButtonClickListener calls.
 */
package com.zaldavan.gxydbs.module.root;

import android.app.Dialog;
import android.content.DialogInterface;

public class DefaultDialog extends Dialog {

    protected DefaultDialog() {
        super(null);
    }

    public static class Builder {
        DialogInterface.OnClickListener onClickListener;
    }
}
