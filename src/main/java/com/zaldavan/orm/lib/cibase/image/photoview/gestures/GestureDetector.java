/*
 * Contract for a touch-event consumer that reports whether it is scaling or dragging and passes
 * detected gestures to the OnGestureListener it is given.
 */
package com.zaldavan.orm.lib.cibase.image.photoview.gestures;

import android.view.MotionEvent;

import com.zaldavan.orm.base.annotation.NotProguard;

@NotProguard
public interface GestureDetector {

	public boolean onTouchEvent(MotionEvent ev);

	public boolean isScaling();

	public boolean isDragging();

	public void setOnGestureListener(OnGestureListener listener);
}
