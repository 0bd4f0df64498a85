package com.dorsaza.upos.sdk.printer;

import com.dorsaza.upos.sdk.ResultInfo;

/**
 * Printer font sizes; toInt is the size code the printer takes (0 small, 1 middle, 2 large).
 */
public enum FontSizeEnum implements ResultInfo {
    SMALL, MIDDLE, LARGE;

    public int toInt() {
        return ordinal();
    }
}
