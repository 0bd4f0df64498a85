/*
 * Click listener that forwards any click to onBackPressed on the activity held by its dialog.
 */
package com.zaldavan.gxydbs.module.bsfw.nsd12wysgssb;

import android.view.View;

class BackPressClickListener implements android.view.View.OnClickListener {

	BackDiolog dialog;
	@Override
	public void onClick(View v) {
		dialog.activity.onBackPressed();
	}

}
