/*
 * Fires the listener once after a delay, and can be restarted or cancelled.
 */
package com.dorsaza.upos.sdk.scanner.innerscanner.zxing.decoding;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Ends a scan session after its time-out, in seconds, unless cancelled first.
 */
public class InnerTimer {

    public interface TimeOutListener {
        void onTimeOut();
    }

    private final TimeOutListener listener;
    private final int timeOutSeconds;
    private Timer timer;

    public InnerTimer(TimeOutListener listener, int timeOutSeconds) {
        this.listener = listener;
        this.timeOutSeconds = timeOutSeconds;
    }

    /**
     * Cancels any earlier timer first, so at most one time-out is pending.
     */
    public void start() {
        cancel();
        // Daemon thread: a pending timer does not keep the process alive, and onTimeOut runs on
        // this thread, not the UI thread.
        timer = new Timer("InnerTimer", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                listener.onTimeOut();
            }
        }, timeOutSeconds * 1000L);
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
