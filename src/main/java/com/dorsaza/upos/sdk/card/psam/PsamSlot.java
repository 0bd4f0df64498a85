package com.dorsaza.upos.sdk.card.psam;

import com.dorsaza.upos.sdk.ResultInfo;

/**
 * PSAM slots and the device service's reader numbers for them (4 to 6, after ICC1-3).
 */
public enum PsamSlot implements ResultInfo {
    PSAM1(4), PSAM2(5), PSAM3(6);

    private final int slotNumber;

    PsamSlot(int slotNumber) {
        this.slotNumber = slotNumber;
    }

    public int getSlotNumber() {
        return slotNumber;
    }
}
