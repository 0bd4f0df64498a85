/*
 * A frame that children can receive taps through but that the user can move by dragging.
 * onInterceptTouchEvent watches the gesture until it passes the touch slop and then takes it over.
 * onTouchEvent turns finger movement into translation. keepInParent clamps that translation after
 * every move and after relayout.
 */
package com.zaldavan.gxydbs.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Floating group the user can drag within its parent; taps still reach its children.
 */
public class DragViewGroup extends FrameLayout {

    /**
     * The system distance a finger must move before the gesture counts as a drag and not a tap.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private float startTranslationX;
    private float startTranslationY;
    private boolean dragging;

    public DragViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The down event records the start and returns false, so a child can still receive the
        // tap.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
            startTranslationX = getTranslationX();
            startTranslationY = getTranslationY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // For example, with a slop of 8 px a 10 px move starts the drag, and from then on the
            // children get no more events.
            dragging = Math.abs(event.getRawX() - downX) > touchSlop || Math.abs(event.getRawY() - downY) > touchSlop;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // When no child consumes the down event, it arrives here directly, so the start point
            // must be recorded here as well.
            onInterceptTouchEvent(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Raw screen coordinates are used because local coordinates shift as the view itself
            // moves.
            setTranslationX(startTranslationX + event.getRawX() - downX);
            setTranslationY(startTranslationY + event.getRawY() - downY);
            keepInParent();
        }
        // Returning true keeps the stream of move events coming to this view.
        return true;
    }

    /** Lays the group out again after its content changed, keeping it inside its parent. */
    public void relayout() {
        requestLayout();
        // Posting waits until the requested layout has run, so that getLeft and getRight hold the
        // new size.
        post(new Runnable() {
            @Override
            public void run() {
                keepInParent();
            }
        });
    }

    private void keepInParent() {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        // Keeps left plus translation at or above 0 and right plus translation within the parent.
        // For example, left 100, right 300 and parent width 1080 allow translation from -100 to
        // 780.
        setTranslationX(Math.max(-getLeft(), Math.min(getTranslationX(), parent.getWidth() - getRight())));
        setTranslationY(Math.max(-getTop(), Math.min(getTranslationY(), parent.getHeight() - getBottom())));
    }
}
