/*
 * Two package-private states, INITED and QUITED, used by CpuCardManager's state field.
 */
package com.dorsaza.upos.sdk.card.cpu;

enum CpuCardState {
    INITED, QUITED;
}
