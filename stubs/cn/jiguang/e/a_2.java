// Stand-in for a string helper of the JiGuang push SDK (not served by any registry): the MD5 of a
// string in hex, used as a short key for it.
package cn.jiguang.e;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class a_2 {
    public static String a(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return s;
        }
    }
}
