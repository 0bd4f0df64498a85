// Stand-in for MaterialRefreshLayout (com.cjj), not served by any registry: a plain layout that holds
// its content. A drag down while the content is at its top starts a refresh; a drag up while it is
// at its end starts loading more, when load-more is on. Each runs until its finish call.
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MaterialRefreshLayout extends FrameLayout {
    private MaterialRefreshListener listener;
    private boolean loadMore;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private final int threshold;

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void finishRefresh() {
        refreshing = false;
    }

    public void finishRefreshLoadMore() {
        loadingMore = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pulled(event) || super.onInterceptTouchEvent(event);
    }

    /** Takes the drags that no content view takes. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pulled(event);
        return true;
    }

    /** Starts a refresh or a load of more when the drag is far enough and the content is at that end. */
    private boolean pulled(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && listener != null
                && !refreshing && !loadingMore && getChildCount() > 0) {
            float dy = event.getY() - downY;
            View content = getChildAt(0);
            if (dy > threshold && !content.canScrollVertically(-1)) {
                refreshing = true;
                listener.onRefresh(this);
                return true;
            }
            if (dy < -threshold && loadMore && !content.canScrollVertically(1)) {
                loadingMore = true;
                listener.onRefreshLoadMore(this);
                return true;
            }
        }
        return false;
    }
}
