/*
 * Click listener that dismisses its dialog on any click.
 */
package com.zaldavan.gxydbs.module.bsfw.nsd12wysgssb;

import android.view.View;

class DismissClickListener implements android.view.View.OnClickListener {

	BackDiolog dialog;
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
