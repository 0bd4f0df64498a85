/*
 * A singleton created when the class loads. Its face verification method has an empty body, so it
 * does nothing and never calls the listener.
 */
package com.zaldavan.gxydbs.base.utils;

import android.content.Context;

public class SdkFaceUtils {

    private static final SdkFaceUtils instance = new SdkFaceUtils();

    public static SdkFaceUtils getInstance() {
        return instance;
    }

    private SdkFaceUtils() {
    }

    public void startFaceVerify(Context context, String name, final OnListener l) {
    }

    public interface OnListener<T> {

    }

}
