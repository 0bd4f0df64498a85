package com.zaldavan.orm.base.utils.safe;

import android.util.Base64;

/**
 * Base64 text to and from bytes, without line breaks.
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
