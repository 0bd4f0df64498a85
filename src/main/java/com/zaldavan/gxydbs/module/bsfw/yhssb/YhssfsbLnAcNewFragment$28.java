/*
 * Dialog button listener that closes the dialog through AnimDialogHelper.dismiss(), whichever
 * dialog instance was clicked.
 */
package com.zaldavan.gxydbs.module.bsfw.yhssb;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;

class YhssfsbLnAcNewFragment$28 implements AnimAlertDialog.OnAnimDialogClickListener {
    @Override
    public void onClick(AnimAlertDialog animAlertDialog) {
        AnimDialogHelper.dismiss();
    }
}
