/*
 * Reports an emulator when any one of several build fields carries a known emulator marker, such
 * as a fingerprint starting with "generic" or goldfish or ranchu hardware. The Context argument is
 * not used.
 */
package com.zaldavan.orm.base.safe;

import android.content.Context;
import android.os.Build;

/**
 * Whether the app runs on an emulator, from the build's names.
 */
public class EmulatorDetector {

    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk") || Build.MANUFACTURER.contains("Genymotion");
    }
}
