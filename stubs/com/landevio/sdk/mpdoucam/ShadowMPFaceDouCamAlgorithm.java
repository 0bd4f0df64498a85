/*
 * Stand-in for the maker's native dual-camera liveness library (libMPFaceDouCamJni with OpenCV and
 * its licence verifier), which is not here. On the Robolectric host it takes the place of the
 * native methods of MPFaceDouCamAlgorithm. The licence verifier refuses every licence, so the
 * engine is never created.
 */
package com.landevio.sdk.mpdoucam;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = MPFaceDouCamAlgorithm.class, isInAndroidSdk = false)
public class ShadowMPFaceDouCamAlgorithm {
    /** Licence refused. */
    public static final int LICENCE_REFUSED = -1;

    @Implementation
    protected static int Authority(String licencePath, Object context) {
        return LICENCE_REFUSED;
    }
}
