/*
 * Lists the card types, each carrying the string that toString returns. Every constant passes its
 * own name except INDUSTRYCARD, which takes IccCardTypes.industryCard.
 */
package com.dorsaza.upos.sdk.cardslot;

import com.dorsaza.upos.sdk.ResultInfo;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardTypes;

public enum CardTypeEnum
        implements ResultInfo {
    MAG_CARD("MAG_CARD"),
    AT24CXX("AT24CXX"),
    AT88SC102("AT88SC102"),
    AT88SC1604("AT88SC1604"),
    AT88SC1608("AT88SC1608"),
    CPUCARD("CPUCARD"),
    SLE44X2("SLE44X2"),
    SLE44X8("SLE44X8"),
    M1CARD("M1CARD"),
    FELICA("FELICA"),
    /**
     * The text here follows that constant, so toString may differ from the enum name.
     */
    INDUSTRYCARD(IccCardTypes.industryCard),
    FALL_BACK("FALL_BACK");

    private CardTypeEnum(String type) {
        this.mType = type;
    }

    @Override
    public String toString() {
        return this.mType;
    }

    private String mType;
}
