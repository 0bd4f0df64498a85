package com.zaldavan.gxydbs.module.ggfw.bszn;

/**
 * Base64 text for request parameters and the PDF contents that the gateway sends, on the
 * platform's codec. Encoded text has no line breaks; decoding also takes wrapped text.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
