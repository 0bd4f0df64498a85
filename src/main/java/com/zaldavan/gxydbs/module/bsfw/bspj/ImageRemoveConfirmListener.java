/*
 * Confirm-button listener that removes one entry from a list and rebuilds the activity's image
 * grid adapter.
 */
package com.zaldavan.gxydbs.module.bsfw.bspj;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;

import java.util.List;

class ImageRemoveConfirmListener implements AnimAlertDialog.OnAnimDialogClickListener {
	int position;
	List items;
	XspjxqActivity activity;

	/**
	 * The position is fixed here, so it must still be a valid index into items when the user
	 * confirms.
	 */
	public ImageRemoveConfirmListener(List items, int position) {
		super();
		this.items = items;
		this.position = position;
	}

	@Override
	public void onClick(AnimAlertDialog dialog) {
		dialog.dismiss();
		// Because items is a raw List and position is an int, this is remove(int index), not
		// remove(Object). An index past the end throws IndexOutOfBoundsException.
		items.remove(position);
		// The new adapter always shows activity.imagePaths, whichever list was passed in as items.
		activity.imageGridView.setAdapter(activity.new FlzlImgAdapter(
				activity.context,
				activity.imagePaths));
	}
}
