package com.dorsaza.upos.sdk.modem;

import android.os.Handler;

// Delivers dial results to the wrapped listener on the handler's thread.
public class ModemDialDispatcher
        implements OnModemDialListener {
    private Handler handler;
    OnModemDialListener listener;

    /**
     * Unlike CardInfoDispatcher, this posts even when the listener is null.
     */
    @Override
    public void onDialResult(int result) {
        this.handler.post(new ModemDialTask(this, result));
    }
}
