package com.zaldavan.orm.lib.cibase.pulltorefresh;

import android.view.View;

/**
 * Decides whether the content may be pulled down, and refreshes it when it is let go.
 */
public interface PtrHandler {
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
