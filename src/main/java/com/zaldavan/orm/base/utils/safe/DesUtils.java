/*
 * Builds a DES cipher from the key's UTF-8 bytes on every call and runs it one way or the other.
 * encrypt returns Base64 without line breaks, and decrypt reverses it. Errors propagate to the
 * caller.
 */
package com.zaldavan.orm.base.utils.safe;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) over UTF-8 text, the cipher text in Base64.
 */
public class DesUtils {

    private static Cipher cipher(int mode, String key) throws Exception {
        // DESKeySpec uses the first 8 key bytes and throws if the key has fewer.
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8")));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // ECB takes no IV, so the same text and key always give the same output.
        cipher.init(mode, secretKey, new SecureRandom());
        return cipher;
    }

    public static String encrypt(String data, String key) throws Exception {
        return Base64Utils.encode(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8")));
    }

    public static String decrypt(String data, String key) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64Utils.decode(data)), "UTF-8");
    }
}
