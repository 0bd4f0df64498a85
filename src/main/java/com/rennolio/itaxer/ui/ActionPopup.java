/*
 * Shows a vertical list of text items in a focusable popup that drops below an anchor view. Each
 * item added with addItem keeps the index it had when it was added. A tap first closes the window,
 * then, if a listener is set, reports the popup, that index and the item's actionId.
 */
package com.rennolio.itaxer.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small menu that drops from an anchor view and lists its items; a pick closes it and calls the
 * listener.
 */
public class ActionPopup extends PopupWindow {

	public interface OnItemClickListener {
		void onItemClick(ActionPopup popup, int position, int actionId);
	}

	private final LinearLayout itemsLayout;
	private OnItemClickListener listener;

	public ActionPopup(Context context) {
		super(context);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		itemsLayout.setBackgroundColor(Color.WHITE);
		setContentView(itemsLayout);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focus, together with the non-null background, lets a touch outside or the back key close
		// the popup.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void addItem(final ActionPopupItem item) {
		// The index is the child count before adding, so the first item gets 0 and the second 1.
		final int position = itemsLayout.getChildCount();
		TextView view = new TextView(itemsLayout.getContext());
		view.setText(item.title);
		view.setTextColor(Color.BLACK);
		view.setPadding(30, 20, 30, 20);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onItemClick(ActionPopup.this, position, item.actionId);
				}
			}
		});
		itemsLayout.addView(view);
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}

	/** Sets the window's animation style. */
	public void setStyle(int style) {
		setAnimationStyle(style);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
}
