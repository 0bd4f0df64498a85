/*
 * Two package-private states, INITED and QUITED, used by PsamCardManager's state field.
 */
package com.dorsaza.upos.sdk.card.psam;

enum PsamCardState {
    INITED, QUITED;
}
