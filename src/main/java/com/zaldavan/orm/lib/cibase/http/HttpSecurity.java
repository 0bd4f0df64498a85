package com.zaldavan.orm.lib.cibase.http;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class HttpSecurity {
    // 插入标记字符的位置
    private static final int[] splitPoints = new int[]{2, 4, 7, 10, 15};

    public static String encode(String src) throws UnsupportedEncodingException {
        // Only the first five letters are used, one per split point, so the markers are A to E in
        // order.
        char[] keys = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

        src = URLEncoder.encode(src, "utf-8");
        src = Base64.encodeToString(src.getBytes(), Base64.NO_WRAP);
        src = Base64.encodeToString(src.getBytes(), Base64.NO_WRAP);

        String where = "";
        for (int index = 0; index < splitPoints.length; index++) {
            int splitPoint = splitPoints[index];
            // A split point is used only when a character follows it; otherwise the rest is
            // appended unmarked and the loop stops, so a 5-character "abcde" becomes "abAcdBe".
            if ((src.length() - 1) >= splitPoint) {
                int from = (index != 0 ? splitPoints[index - 1] : 0);

                if (index != (splitPoints.length - 1)) {
                    where += src.substring(from, splitPoint) + String.valueOf(keys[index]);
                } else {
                    where +=
                            src.substring(from, splitPoint) + String.valueOf(keys[index]) + src.substring(splitPoint);
                }
            } else {
                where += src.substring(index != 0 ? splitPoints[index - 1] : 0);
                break;
            }
        }

        return Base64.encodeToString(where.getBytes(), Base64.NO_WRAP);
    }

    public static String decode(String key) throws UnsupportedEncodingException {
        String buffer = "";

        String base64 = new String(Base64.decode(key, Base64.NO_WRAP));
        for (int index = 0, have = 0; index < splitPoints.length; index++) {
            // have counts the markers already passed and shifts each original offset right by one
            // per marker; for "abAcdBe" the second slice is 3 to 5, giving "cd".
            int splitPoint = splitPoints[index] + have;
            if ((base64.length() - 1) >= splitPoint) {
                int from = (index != 0 ? (splitPoints[index - 1] + have) : 0);

                if (index != (splitPoints.length - 1)) {
                    buffer += base64.substring(from, splitPoint);
                } else {
                    // At the last split point the marker sitting at splitPoint is skipped and the
                    // tail after it is kept.
                    buffer += base64.substring(from, splitPoint) + base64.substring(splitPoint + 1);
                }
            } else {
                buffer += base64.substring(index != 0 ? (splitPoints[index - 1] + have) : 0);
                break;
            }
            have++;
        }
        buffer = new String(Base64.decode(buffer, Base64.NO_WRAP));
        buffer = new String(Base64.decode(buffer, Base64.NO_WRAP));
        buffer = URLDecoder.decode(buffer, "utf-8");
        return buffer;
    }
}
