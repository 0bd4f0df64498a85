/*
 * Runs one fingerprint authentication through FingerprintManagerCompat, using GlobalVar.mInstance
 * as the Context, and reports each outcome to an OnCallBackListenr. authenticate checks for
 * hardware, then a secure lock screen, then enrolled fingerprints, and stops at the first failure
 * with its matching callback. Only when all three checks pass does it call onAuthStart and begin
 * listening. The static cancellationSignal is the handle other code uses to stop the current
 * session.
 */
package com.zaldavan.gxydbs.base.utils;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import com.zaldavan.gxydbs.base.model.GlobalVar;

/**
 * 指纹工具类
 */
public class FingerprintUtil {

    /**
     * Replaced on every authenticate call that passes the checks, so cancelling it stops only the
     * latest session; it is null until the first such call.
     */
    public static CancellationSignal cancellationSignal;

    /**
     * 指纹识别回调
     */
    public interface OnCallBackListenr {
        void onHardwareNotDetected();

        void onNoFingerprintEnrolled();

        void onKeyguardNotSecure();

        void onAuthError(int errMsgId, CharSequence errString);

        void onAuthHelp(int helpMsgId, CharSequence helpString);

        void onAuthFailed();

        /**
         * Receives the result of a matching fingerprint; no crypto object is given to
         * authenticate, so the result carries none.
         */
        void onAuthSucceeded(FingerprintManagerCompat.AuthenticationResult result);

        /**
         * Called just before the signal is created and the sensor starts listening, and only when
         * all three checks passed.
         */
        void onAuthStart();
    }

    /**
     * 指纹识别
     *
     * @param listener
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void authenticate(final OnCallBackListenr listener) {
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(GlobalVar.mInstance);
        // 1、判断硬件是否支持指纹识别
        if (!fingerprintManager.isHardwareDetected()) {
            if (listener != null) {
                listener.onHardwareNotDetected();
            }
            return;
        }
        // 2、检查密码设置，并确保屏幕被安全锁定
        KeyguardManager keyguardManager = (KeyguardManager) GlobalVar.mInstance.getSystemService(Context.KEYGUARD_SERVICE);
        if (!keyguardManager.isKeyguardSecure()) {
            if (listener != null) {
                listener.onKeyguardNotSecure();
            }
            return;
        }
        // 3、检查是否已录入指纹
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            if (listener != null) {
                listener.onNoFingerprintEnrolled();
            }
            return;
        }
        if (listener != null) {
            listener.onAuthStart();
        }
        // 4、创建一个新的CancellationSignal，用于取消指纹监听
        cancellationSignal = new CancellationSignal();
        // 5、调用fingerprintManager.authenticate识别指纹
        fingerprintManager.authenticate(null, 0, cancellationSignal,
                new FingerprintManagerCompat.AuthenticationCallback() {
                    @Override
                    // 指纹识别错误
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        if (listener != null) {
                            listener.onAuthError(errMsgId, errString);
                        }
                    }

                    @Override
                    // 提供用户帮助
                    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                        if (listener != null) {
                            listener.onAuthHelp(helpMsgId, helpString);
                        }
                    }

                    @Override
                    // 指纹识别成功
                    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                        if (listener != null) {
                            listener.onAuthSucceeded(result);
                        }
                    }

                    @Override
                    // 指纹与已录入指纹不匹配
                    public void onAuthenticationFailed() {
                        if (listener != null) {
                            listener.onAuthFailed();
                        }
                    }
                }, null);
    }
}
