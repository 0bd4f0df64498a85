/*
 * Keeps a single CpuCardState field that starts at QUITED, and declares no methods.
 */
package com.dorsaza.upos.sdk.card.cpu;

import com.dorsaza.upos.sdk.ResultInfo;

public class CpuCardManager
        implements ResultInfo {
    private CpuCardState state = CpuCardState.QUITED;
}
