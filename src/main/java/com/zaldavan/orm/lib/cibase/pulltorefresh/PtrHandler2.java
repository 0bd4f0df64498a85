package com.zaldavan.orm.lib.cibase.pulltorefresh;

import android.view.View;

/**
 * A PtrHandler that also loads more when the content is pulled up at its end.
 */
public interface PtrHandler2 extends PtrHandler {
    boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

    void onLoadMoreBegin(PtrFrameLayout frame);
}
