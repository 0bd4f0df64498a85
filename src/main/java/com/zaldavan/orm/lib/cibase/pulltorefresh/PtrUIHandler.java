package com.zaldavan.orm.lib.cibase.pulltorefresh;

/**
 * A header or footer that shows the state of a pull: pulled, released (working), done.
 */
public interface PtrUIHandler {

    /** Pulled by offset pixels of the distance needed to let go; header is false for the footer. */
    void onUIPull(PtrFrameLayout frame, boolean header, int offset, int distance);

    void onUIRefreshBegin(PtrFrameLayout frame, boolean header);

    void onUIRefreshComplete(PtrFrameLayout frame);
}
