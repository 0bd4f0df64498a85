/*
 * Resets PbUtils.dialogShowing to 0 when a dialog closes, so another picker dialog can open.
 */
package com.zaldavan.gxydbs.base.utils;

import android.content.DialogInterface;

final class DismissResetListener implements DialogInterface.OnDismissListener {
	@Override
	public void onDismiss(DialogInterface dialog) {
		PbUtils.dialogShowing = 0;
	}
}
