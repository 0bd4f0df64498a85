/*
 * Runnable that ModemDialDispatcher posts to its Handler. On run, it hands the stored result to
 * the dispatcher's listener as read at that moment.
 */
package com.dorsaza.upos.sdk.modem;

class ModemDialTask
        implements Runnable {
    private final int result;
    final ModemDialDispatcher dispatcher;

    ModemDialTask(ModemDialDispatcher dispatcher, int result) {
        this.dispatcher = dispatcher;
        this.result = result;
    }

    @Override
    public void run() {
        this.dispatcher.listener.onDialResult(this.result);
    }
}
