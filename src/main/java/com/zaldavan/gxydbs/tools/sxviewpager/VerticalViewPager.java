/*
 * A ViewPager that pages vertically: each touch event is copied and its coordinates are swapped
 * before the base class sees it. A flag can turn paging off, and the height is set to the tallest
 * child, measured with no height limit.
 */
package com.zaldavan.gxydbs.tools.sxviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VerticalViewPager extends ViewPager {

    /**
     * When false, both touch methods return false, although the base class still receives every
     * event.
     */
    private boolean pagingEnabled = true;

    public VerticalViewPager(Context context) {
        super(context);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Maps Y onto X and X onto Y, scaled to the view's size. For width 200 and height 400, a touch
     * at (50, 300) becomes (150, 100).
     */
    private MotionEvent swapAxes(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();

        float newX = (event.getY() / height) * width;
        float newY = (event.getX() / width) * height;

        event.setLocation(newX, newY);

        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // MotionEvent.obtain makes a copy, so the swapped coordinates never change the caller's
        // event.
        boolean intercepted = super.onInterceptTouchEvent(swapAxes(MotionEvent.obtain(event)));
        return intercepted && pagingEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(swapAxes(MotionEvent.obtain(event))) && pagingEnabled;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    /**
     * Measures every child without a height limit and uses the tallest one as the exact height.
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int max_height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = view.getMeasuredHeight();
            if (h > max_height)
                max_height = h;
        }
        // With no children, max_height stays 0 and the pager is measured 0 high.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(max_height, MeasureSpec.EXACTLY));
    }
}
