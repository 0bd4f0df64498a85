package com.zaldavan.orm.lib.cibase.image.photoview.gestures;

import com.zaldavan.orm.base.annotation.NotProguard;

/**
 * Interface definition for a callback to be invoked when a gesture is
 * detected.
 */
@NotProguard
public interface OnGestureListener {

	/**
	 * Deltas since the previous drag event.
	 */
	public void onDrag(float dx, float dy);

	public void onFling(float startX, float startY, float velocityX,
			float velocityY);

	/**
	 * Scale factor relative to the previous scale event, around the focus point.
	 */
	public void onScale(float scaleFactor, float focusX, float focusY);
}
