/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, hashing its bytes in the
 * platform's default charset, so non-ASCII input can hash differently on another charset.
 */
package com.zaldavan.gxydbs.base;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5 {

    public static String md5Hex(String src) {

        StringBuffer sb = new StringBuffer("");

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(src.getBytes());
            byte[] b = md.digest();
            int temp = 0;
            for (int i = 0; i < b.length; i++) {
                // A signed byte is moved into 0 to 255 by adding 256, so -1 becomes 255 and prints
                // as "ff".
                temp = b[i];
                if (temp < 0)
                    temp += 256;
                // Values below 16 get a leading zero, so 10 prints as "0a" and every byte takes
                // two characters.
                if (temp < 16)
                    sb.append("0");
                sb.append(Integer.toHexString(temp));
            }
            String str = sb.toString();

            return str;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }

    }

}
