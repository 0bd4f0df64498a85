/*
 * Forwards a view click to the builder's listener as a BUTTON_NEGATIVE click on the stored dialog;
 * both fields must be set beforehand.
 */
package com.zaldavan.gxydbs.module.root;

import android.content.DialogInterface;
import android.view.View;

class DialogButtonClickListener implements View.OnClickListener {
    DefaultDialog val$dialog;
    DefaultDialog.Builder val$builder;

    @Override
    public void onClick(View v) {
        val$builder.onClickListener.onClick(val$dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
