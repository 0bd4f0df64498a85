/*
 * Closes whichever AnimAlertDialog it is registered on when that dialog's button is clicked, and
 * does nothing else.
 */
package com.zaldavan.gxydbs.module.bsfw.qssbb;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;

 class AnimDismissClickListener implements AnimAlertDialog.OnAnimDialogClickListener {
    @Override
    public void onClick(AnimAlertDialog dialog) {
        dialog.dismiss();
    }
}
