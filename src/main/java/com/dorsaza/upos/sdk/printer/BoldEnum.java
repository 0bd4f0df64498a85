/*
 * Print-weight flag whose toBool is true only for BOLD.
 */
package com.dorsaza.upos.sdk.printer;

import com.dorsaza.upos.sdk.ResultInfo;

public enum BoldEnum implements ResultInfo {
    BOLD, NOT_BOLD;

    public boolean toBool() {
        return this == BOLD;
    }
}
