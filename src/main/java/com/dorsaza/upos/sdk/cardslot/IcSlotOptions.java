/*
 * Declares an empty class implementing ResultInfo, with no fields or methods.
 */
package com.dorsaza.upos.sdk.cardslot;

import com.dorsaza.upos.sdk.ResultInfo;

public class IcSlotOptions
        implements ResultInfo {
}
