/*
 * start issues one autoFocus request, and each completion callback schedules the next request two
 * seconds later on the main looper. stop breaks this chain by removing the pending task and
 * cancelling any request still in flight. mStopped and mFocusing are shared between callers, the
 * camera callback and the delayed task, and they are read and written only inside synchronized
 * methods.
 */
package com.landevio.sdk.mpbasecore.ui;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.landevio.sdk.mpbasecore.util.MPLog;

/**
 * 预览期间周期性自动对焦(仅auto、macro对焦模式)
 */
public class MPAutoFocusManager implements Camera.AutoFocusCallback {
    private static final String TAG = "MPAutoFocusManager";
    /**
     * Gap between a completion or failure and the next autoFocus request.
     */
    private static final long FOCUS_INTERVAL_MS = 2000L;

    private final Camera mCamera;
    /**
     * Decided once from the mode at construction; later changes to the focus mode are not seen.
     */
    private final boolean mUseAutoFocus;
    /**
     * Delayed focus tasks always run on the main thread, whichever thread called start or
     * delivered the callback.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mStopped;
    /**
     * True from an autoFocus request until its callback; prevents a second request while one is in
     * flight.
     */
    private boolean mFocusing;

    private final Runnable mFocusTask = new Runnable() {
        @Override
        public void run() {
            focus();
        }
    };

    public MPAutoFocusManager(Context context, Camera camera) {
        mCamera = camera;
        // For example, a mode of "continuous-picture" matches neither constant, so mUseAutoFocus
        // is false and focus never calls the camera.
        String mode = camera.getParameters().getFocusMode();
        mUseAutoFocus = Camera.Parameters.FOCUS_MODE_AUTO.equals(mode)
                || Camera.Parameters.FOCUS_MODE_MACRO.equals(mode);
        MPLog.i(TAG, "focus mode " + mode + ", auto focus " + mUseAutoFocus);
    }

    public synchronized void start() {
        // mStopped is cleared before focus so the guard there lets the request through; a start
        // while a request is in flight issues nothing extra.
        mStopped = false;
        focus();
    }

    public synchronized void stop() {
        mStopped = true;
        // Dropping the pending task ensures no further request is made after stop returns.
        mHandler.removeCallbacks(mFocusTask);
        // Cancels only when a request is outstanding; a failure is logged, not thrown, so stop
        // still clears mFocusing.
        if (mUseAutoFocus && mFocusing) {
            try {
                mCamera.cancelAutoFocus();
            } catch (RuntimeException e) {
                MPLog.w(TAG, "cancelAutoFocus " + e);
            }
        }
        mFocusing = false;
    }

    public synchronized boolean isFocusing() {
        return mFocusing;
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera camera) {
        // The success flag is ignored: a failed focus still schedules the next attempt.
        mFocusing = false;
        if (!mStopped) {
            mHandler.postDelayed(mFocusTask, FOCUS_INTERVAL_MS);
        }
    }

    private synchronized void focus() {
        // Returns without acting when the mode is unsuitable, after stop, or while a request is
        // pending.
        if (!mUseAutoFocus || mStopped || mFocusing) {
            return;
        }
        try {
            // Set before the call so that autoFocus throwing can be undone in the catch.
            mFocusing = true;
            mCamera.autoFocus(this);
        } catch (RuntimeException e) {
            mFocusing = false;
            MPLog.w(TAG, "autoFocus " + e);
            // After a failed request the chain retries in two seconds and keeps retrying until
            // stop.
            mHandler.postDelayed(mFocusTask, FOCUS_INTERVAL_MS);
        }
    }
}
