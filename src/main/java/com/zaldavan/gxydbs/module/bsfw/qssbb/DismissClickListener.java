/*
 * Dialog button listener that simply dismisses the AnimAlertDialog passed to it, doing nothing
 * else.
 */
package com.zaldavan.gxydbs.module.bsfw.qssbb;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;

class DismissClickListener implements AnimAlertDialog.OnAnimDialogClickListener {
    @Override
    public void onClick(AnimAlertDialog animAlertDialog) {
        animAlertDialog.dismiss();
    }
}
