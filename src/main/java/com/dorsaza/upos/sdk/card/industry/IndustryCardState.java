/*
 * Two package-private states, INITED and QUITED, used by IndustryCardManager's state field.
 */
package com.dorsaza.upos.sdk.card.industry;

enum IndustryCardState {
    INITED, QUITED;
}
