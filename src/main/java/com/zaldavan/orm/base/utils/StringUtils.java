/*
 * Static text helpers: emptiness tests that treat the text "null" as empty, extension cutting, MD5
 * hex digests, and URL encoding and decoding in UTF-8.
 */
package com.zaldavan.orm.base.utils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * String helpers of the framework.
 */
public class StringUtils {

    public static boolean isNull(String s) {
        // Blank text and "null" count as null after trimming, so " null " and "  " both give true.
        return s == null || s.trim().length() == 0 || "null".equals(s.trim());
    }

    public static boolean notNull(String s) {
        return !isNull(s);
    }

    public static String nullToString(Object s) {
        // A null object, or an object whose text is "null", gives "".
        return s == null || "null".equals(s.toString()) ? "" : s.toString();
    }

    public static String getExtensionName(String fileName, boolean withDot) {
        if (fileName == null) return "";
        int dot = fileName.lastIndexOf('.');
        // The dot must be present and not last. "a.txt" gives "txt" or ".txt", while "a" and "a."
        // both give "".
        return dot > -1 && dot < fileName.length() - 1 ? fileName.substring(withDot ? dot : dot + 1) : "";
    }

    public static String getStringMD5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHex(md.digest(s.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff makes negative bytes positive, so -1 prints as "ff" and not as a
            // sign-extended value.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String getEncodeText(String s) {
        try {
            return URLEncoder.encode(nullToString(s), "UTF-8");
        } catch (Exception e) {
            // On failure the input comes back unchanged.
            return s;
        }
    }

    public static String getDecodeText(String s) {
        try {
            return URLDecoder.decode(nullToString(s), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
