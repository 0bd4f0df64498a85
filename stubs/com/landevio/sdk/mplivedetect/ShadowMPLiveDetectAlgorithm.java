/*
 * Stand-in for the maker's native liveness library (libMPLiveDetect_jni, with its licence
 * verifier), which is not here. On the Robolectric host it takes the place of the native methods of
 * MPLiveDetectAlgorithm. The licence verifier refuses every licence, so the engine is never
 * created.
 */
package com.landevio.sdk.mplivedetect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = MPLiveDetectAlgorithm.class, isInAndroidSdk = false)
public class ShadowMPLiveDetectAlgorithm {
    /** Licence refused. */
    public static final int LICENCE_REFUSED = -1;

    @Implementation
    protected static int Authority(String licencePath, Object context) {
        return LICENCE_REFUSED;
    }
}
