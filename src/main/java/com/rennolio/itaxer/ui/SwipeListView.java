package com.rennolio.itaxer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A list whose rows slide left under a finger to show the button at their right end (a row's last
 * child); hiddenRight slides a row back.
 */
public class SwipeListView extends ListView {
	private static final int SWIPE_DISTANCE = 50;
	private float downX;
	private View downRow;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			downRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
		} else if (event.getAction() == MotionEvent.ACTION_UP && downRow instanceof ViewGroup) {
			float moved = downX - event.getX();
			if (moved > SWIPE_DISTANCE) {
				ViewGroup row = (ViewGroup) downRow;
				row.scrollTo(row.getChildAt(row.getChildCount() - 1).getWidth(), 0);
				return true;
			} else if (moved < -SWIPE_DISTANCE) {
				hiddenRight(downRow);
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	public void hiddenRight(View row) {
		if (row != null) {
			row.scrollTo(0, 0);
		}
	}
}
