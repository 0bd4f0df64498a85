/*
 * Dialog click listener whose only action is to call AnimDialogHelper.dismiss(); it ignores the
 * dialog it is passed.
 */
package com.zaldavan.gxydbs.module.bsfw.yhssb;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;

class YhsfsbLnAqFragmentDismissListener implements AnimAlertDialog.OnAnimDialogClickListener {

    @Override
    public void onClick(AnimAlertDialog alertDialog) {
        AnimDialogHelper.dismiss();
    }
}
