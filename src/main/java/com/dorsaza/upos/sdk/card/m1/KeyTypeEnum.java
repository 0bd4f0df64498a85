package com.dorsaza.upos.sdk.card.m1;

import com.dorsaza.upos.sdk.ResultInfo;

/**
 * M1 sector key A or key B; toInt is the code the device service takes.
 */
public enum KeyTypeEnum implements ResultInfo {
    KEY_A, KEY_B;

    public int toInt() {
        return ordinal();
    }
}
