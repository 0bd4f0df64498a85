/*
 * Keeps a single IndustryCardState field that starts at QUITED, and declares no methods.
 */
package com.dorsaza.upos.sdk.card.industry;

import com.dorsaza.upos.sdk.ResultInfo;

public class IndustryCardManager
        implements ResultInfo {
    private IndustryCardState state = IndustryCardState.QUITED;
}
