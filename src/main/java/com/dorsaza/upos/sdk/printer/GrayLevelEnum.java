package com.dorsaza.upos.sdk.printer;

import com.dorsaza.upos.sdk.ResultInfo;

/**
 * Print darkness; toInt is the "graylevel" value in the printer config bundle (0 to 100).
 */
public enum GrayLevelEnum implements ResultInfo {
    LEVEL_0(0), LEVEL_1(25), LEVEL_2(50), LEVEL_3(75), LEVEL_4(100);

    private final int level;

    GrayLevelEnum(int level) {
        this.level = level;
    }

    public int toInt() {
        return level;
    }
}
