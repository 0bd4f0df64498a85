/*
 * Shows one centred line of text in a pull-to-refresh frame, for either the header or the footer.
 * It answers only to the events for its own end, switches between a pulling prompt and a release
 * prompt as the pull passes its height, shows a working text once the refresh begins, and clears
 * itself when the frame reports completion.
 */
package com.zaldavan.orm.lib.cibase.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The header shown above pulled-down content: a line that tells what letting go will do.
 */
public class PtrClassicDefaultHeader extends TextView implements PtrUIHandler {

    /**
     * True for the header and false for the footer; events for the other end are ignored.
     */
    private final boolean forHeader;

    public PtrClassicDefaultHeader(Context context) {
        this(context, true);
    }

    PtrClassicDefaultHeader(Context context, boolean forHeader) {
        super(context);
        this.forHeader = forHeader;
        setGravity(Gravity.CENTER);
        // 16dp of vertical padding converted to pixels; at density 2 that is 32px above and below.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
    }

    @Override
    public void onUIPull(PtrFrameLayout frame, boolean header, int offset, int distance) {
        if (header != forHeader) return;
        // PtrFrameLayout passes this view's own height as the distance, so the release prompt
        // shows once the pull has revealed all of it.
        boolean ready = offset >= distance;
        setText(forHeader ? (ready ? "释放刷新" : "下拉刷新") : (ready ? "释放加载更多" : "上拉加载更多"));
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame, boolean header) {
        if (header == forHeader) setText(forHeader ? "正在刷新..." : "正在加载...");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // Cleared whichever end was working.
        setText("");
    }
}
