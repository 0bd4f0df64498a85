/*
 * Restores the host window's alpha through the given BottomMenu whenever the popup it listens to
 * is dismissed.
 */
package com.zaldavan.gxydbs.module.root;

import android.widget.PopupWindow;

class BottomMenuDismissListener implements
		PopupWindow.OnDismissListener {

	@Override
	public void onDismiss() {
		bottomMenu.restoreAlpha();
	}

	BottomMenu bottomMenu;
		BottomMenuDismissListener(BottomMenu bottommenu) {
			bottomMenu = bottommenu;
	}
}
