/*
 * Keeps a single PsamCardState field that starts at QUITED, and declares no methods.
 */
package com.dorsaza.upos.sdk.card.psam;

import com.dorsaza.upos.sdk.ResultInfo;

public class PsamCardManager
        implements ResultInfo {
    private PsamCardState state = PsamCardState.QUITED;
}
