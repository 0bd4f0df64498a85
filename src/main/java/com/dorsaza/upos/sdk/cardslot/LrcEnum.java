package com.dorsaza.upos.sdk.cardslot;

import com.dorsaza.upos.sdk.ResultInfo;

/**
 * Outcome of a magnetic track's LRC check.
 */
public enum LrcEnum implements ResultInfo {
    PASS, NOT_PASS, NOT_VERIFY
}
