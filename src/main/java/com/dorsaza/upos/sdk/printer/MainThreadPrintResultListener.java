/*
 * Wraps a print result listener so its callback runs on the main thread: each result is posted to
 * a main-looper Handler as a PrintResultRunnable, which calls the delegate.
 */
package com.dorsaza.upos.sdk.printer;

import android.os.Handler;
import android.os.Looper;

public class MainThreadPrintResultListener implements OnPrintResultListener {

    OnPrintResultListener delegate;

    private Handler handler;

    public MainThreadPrintResultListener(OnPrintResultListener printResultListener) {
        this.delegate = printResultListener;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onPrintResult(int ret) {
        handler.post(new PrintResultRunnable(this, ret));
    }
}
