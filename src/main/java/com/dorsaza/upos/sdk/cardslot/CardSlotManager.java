/*
 * Keeps a raw HashSet of slots, empty at start, and declares no methods.
 */
package com.dorsaza.upos.sdk.cardslot;

import java.util.HashSet;
import java.util.Set;

import com.dorsaza.upos.sdk.ResultInfo;

public class CardSlotManager
        implements ResultInfo {
    private Set slots = new HashSet();
}
