/*
 * Carries one print result onto the main thread; run passes it to the owner's delegate.
 */
package com.dorsaza.upos.sdk.printer;

class PrintResultRunnable implements Runnable {
    final MainThreadPrintResultListener owner;
    private final int result;

    PrintResultRunnable(final MainThreadPrintResultListener owner, int result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        this.owner.delegate.onPrintResult(this.result);
    }
}
