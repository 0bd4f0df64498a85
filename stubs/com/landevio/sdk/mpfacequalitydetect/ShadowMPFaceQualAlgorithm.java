/*
 * Stand-in for the maker's native face-quality library (libMPFaceQuality_jni, with its licence
 * verifier), which is not here. On the Robolectric host it takes the place of the native methods of
 * MPFaceQualAlgorithm. The licence verifier refuses every licence, so the engine is never created.
 */
package com.landevio.sdk.mpfacequalitydetect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = MPFaceQualAlgorithm.class, isInAndroidSdk = false)
public class ShadowMPFaceQualAlgorithm {
    /** Licence refused. */
    public static final int LICENCE_REFUSED = -1;

    @Implementation
    protected static int Authority(String licencePath, Object context) {
        return LICENCE_REFUSED;
    }
}
