package com.zaldavan.gxydbs.widget.thirdparty.locuspwd;

/**
 * String checks of the pattern lock.
 */
public class StringUtil {

    /** True for null, "" and text of blanks only. */
    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }
}
