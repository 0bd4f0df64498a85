/*
 * Click listener that dismisses its dialog field, which must be assigned before any click.
 */
package com.zaldavan.gxydbs.module.ggfw.tzgg;

import android.view.View;

class TzggWsbtxDialogCloseListener implements View.OnClickListener {
    TzggWsbtxDialog dialog;
    @Override
    public void onClick(View v) {

        dialog.dismiss();
    }
};
