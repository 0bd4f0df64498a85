package com.dorsaza.upos.sdk.printer;

import com.dorsaza.upos.sdk.ResultInfo;

/**
 * Unit of a paper feed: text lines (0) or pixel rows (1).
 */
public enum FeedUnitEnum implements ResultInfo {
    LINE, PIXEL;

    public int toInt() {
        return ordinal();
    }
}
