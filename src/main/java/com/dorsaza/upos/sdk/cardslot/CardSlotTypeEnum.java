package com.dorsaza.upos.sdk.cardslot;

import com.dorsaza.upos.sdk.ResultInfo;

/**
 * Card slots: magnetic swipe, contact IC slots 1 to 3, and contactless (RF).
 */
public enum CardSlotTypeEnum implements ResultInfo {
    SWIPE, ICC1, ICC2, ICC3, RF
}
