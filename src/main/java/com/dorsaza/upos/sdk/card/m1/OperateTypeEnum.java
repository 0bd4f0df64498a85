package com.dorsaza.upos.sdk.card.m1;

import com.dorsaza.upos.sdk.ResultInfo;

/**
 * Value-block operations on an M1 card; toInt is the code the device service takes.
 */
public enum OperateTypeEnum implements ResultInfo {
    INCREMENT, DECREMENT, RESTORE;

    public int toInt() {
        return ordinal();
    }
}
