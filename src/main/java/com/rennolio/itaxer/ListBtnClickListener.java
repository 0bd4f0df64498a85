package com.rennolio.itaxer;

import android.view.View;

/**
 * Called by list adapters when a button inside a row is pressed: tag names the action, and the two
 * ints locate the row (and a child of it).
 */
public interface ListBtnClickListener {
	void onListBtnClick(View view, String tag, int position, int index);
}
