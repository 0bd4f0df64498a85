/*
 * Callback that receives one int dial result; ModemDialDispatcher relays it through a Handler.
 */
package com.dorsaza.upos.sdk.modem;

import com.dorsaza.upos.sdk.SdkListener;

public abstract interface OnModemDialListener
        extends SdkListener {
    public abstract void onDialResult(int result);
}
