/*
 * Dialog click listener whose only action is to dismiss the dialog that was clicked.
 */
package com.zaldavan.gxydbs.module.bsfw.bspj;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;

class DismissDialogListener implements AnimAlertDialog.OnAnimDialogClickListener {

	@Override
	public void onClick(AnimAlertDialog dialog) {
		dialog.dismiss();
	}
}
