/*
 * Lets the user pull its content down to refresh or up to load more. The first inflated child is
 * the content; the header is laid out just above the top edge and the footer just below the
 * bottom, and every child is moved together by one vertical offset. onInterceptTouchEvent takes a
 * vertical drag only when the mode and the PtrHandler agree, onTouchEvent moves the views by half
 * the finger's travel and tells each PtrUIHandler, and on release the frame either starts the work
 * or springs back. While the work runs all touches are swallowed, until the handler calls
 * refreshComplete.
 */
package com.zaldavan.orm.lib.cibase.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one content view (its child in the layout), with a header above it and a footer below.
 * Pulling the content down at its top past the header's height refreshes; pulling it up at its
 * end past the footer's height loads more, as the mode allows. The handler is told, and the
 * views stay out until refreshComplete().
 */
public class PtrFrameLayout extends ViewGroup {

    public enum Mode {
        NONE, REFRESH, LOAD_MORE, BOTH
    }

    /**
     * Set only from inflation, to the first child; header and footer added later become further
     * children.
     */
    private View content;
    private View header;
    private View footer;
    private PtrHandler handler;
    private final List<PtrUIHandler> uiHandlers = new ArrayList<PtrUIHandler>();
    private Mode mode = Mode.BOTH;
    /**
     * Set by autoRefresh and autoLoadMore and cleared only by refreshComplete; while it is true
     * every touch is consumed and none is intercepted.
     */
    private boolean refreshing;
    /**
     * Stored on ACTION_DOWN in onInterceptTouchEvent and used by onTouchEvent as the start of the
     * drag.
     */
    private float downY;
    /**
     * The current translation of all children: positive shows the header, negative shows the
     * footer, 0 is at rest.
     */
    private int offset;

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Without an inflated child, content stays null and onInterceptTouchEvent never takes a
        // drag.
        if (getChildCount() > 0) content = getChildAt(0);
    }

    public void setHeaderView(View view) {
        if (header != null) removeView(header);
        header = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFooterView(View view) {
        if (footer != null) removeView(footer);
        footer = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addPtrUIHandler(PtrUIHandler uiHandler) {
        uiHandlers.add(uiHandler);
    }

    public void setPtrHandler(PtrHandler handler) {
        this.handler = handler;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    private boolean canRefresh() {
        return mode == Mode.REFRESH || mode == Mode.BOTH;
    }

    private boolean canLoadMore() {
        // Load-more also needs a PtrHandler2, since its check and callback are defined only there.
        return (mode == Mode.LOAD_MORE || mode == Mode.BOTH) && handler instanceof PtrHandler2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == content) {
                child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            } else {
                // The header and footer are measured at their natural height, which onLayout and
                // the release rule use.
                child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        if (content != null) content.layout(0, 0, w, h);
        // The header sits fully above the top edge and the footer fully below the bottom, both
        // hidden until the offset moves them in.
        if (header != null) header.layout(0, -header.getMeasuredHeight(), w, 0);
        if (footer != null) footer.layout(0, h, w, h + footer.getMeasuredHeight());
        // Reapplies the offset so a refresh that is running stays shown after a relayout.
        moveTo(offset);
    }

    private void moveTo(int y) {
        offset = y;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setTranslationY(y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content == null || handler == null || refreshing) return false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            // A positive dy means the finger moved down. Once this returns true, the rest of the
            // drag goes to onTouchEvent.
            if (dy > 0 && canRefresh() && handler.checkCanDoRefresh(this, content, header)) return true;
            if (dy < 0 && canLoadMore() && ((PtrHandler2) handler).checkCanDoLoadMore(this, content, footer)) return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) return true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                // Half the finger's travel: a drag of 240px down moves the views by 120px. The
                // sign is then forced to 0 for a direction the mode or handler does not allow.
                int y = (int) ((ev.getY() - downY) / 2);
                if (y > 0 && !canRefresh()) y = 0;
                if (y < 0 && !canLoadMore()) y = 0;
                moveTo(y);
                // An offset of 0 is reported to the header.
                boolean isHeader = y >= 0;
                View v = isHeader ? header : footer;
                for (PtrUIHandler u : uiHandlers) u.onUIPull(this, isHeader, Math.abs(y), v == null ? 0 : v.getHeight());
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // For example, with a 100px header an offset of 120 starts a refresh, while an
                // offset of 80 springs back to 0.
                if (header != null && offset > 0 && offset >= header.getHeight()) {
                    autoRefresh();
                } else if (footer != null && offset < 0 && -offset >= footer.getHeight()) {
                    autoLoadMore();
                } else {
                    moveTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    /** Shows the header and refreshes, as if the content had been pulled down. */
    public void autoRefresh() {
        refreshing = true;
        // Without a header there is no offset, but the refresh still starts.
        moveTo(header == null ? 0 : header.getHeight());
        for (PtrUIHandler u : uiHandlers) u.onUIRefreshBegin(this, true);
        if (handler != null) handler.onRefreshBegin(this);
    }

    /** Shows the footer and loads more, as if the content had been pulled up. */
    public void autoLoadMore() {
        refreshing = true;
        moveTo(footer == null ? 0 : -footer.getHeight());
        for (PtrUIHandler u : uiHandlers) u.onUIRefreshBegin(this, false);
        // Only a PtrHandler2 hears of the load; refreshing stays true either way until
        // refreshComplete.
        if (handler instanceof PtrHandler2) ((PtrHandler2) handler).onLoadMoreBegin(this);
    }

    /**
     * The handler must call this when its work ends; it clears refreshing, which otherwise blocks
     * all touches.
     */
    public void refreshComplete() {
        refreshing = false;
        moveTo(0);
        for (PtrUIHandler u : uiHandlers) u.onUIRefreshComplete(this);
    }
}
