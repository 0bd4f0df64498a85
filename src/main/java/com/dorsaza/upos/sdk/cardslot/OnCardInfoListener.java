/*
 * Callback for a card read that receives a result code and a CardInfoEntity; CardInfoDispatcher
 * relays these calls.
 */
package com.dorsaza.upos.sdk.cardslot;

import com.dorsaza.upos.sdk.SdkListener;

public abstract interface OnCardInfoListener
        extends SdkListener {
    public abstract void onCardInfo(int resultCode, CardInfoEntity entity);
}
