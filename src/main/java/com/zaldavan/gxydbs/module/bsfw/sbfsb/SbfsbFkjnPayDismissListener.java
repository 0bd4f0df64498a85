/*
 * Closes the FailtrueShowDialog stored in its package-visible dialog field; that field must be set
 * before any click.
 */
package com.zaldavan.gxydbs.module.bsfw.sbfsb;

import android.view.View;

import com.zaldavan.gxydbs.widget.custom.FailtrueShowDialog;

class SbfsbFkjnPayDismissListener implements View.OnClickListener {
    FailtrueShowDialog dialog;

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

}
