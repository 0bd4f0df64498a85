/*
 * Encrypts text with AES in ECB mode with PKCS5 padding and returns the result as Base64 without
 * line breaks.
 */
package com.zaldavan.gxydbs.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    //加密使用的转换:AES/ECB/PKCS5Padding
    private static String transformation = "AES/ECB/PKCS5Padding";
    //密钥长度(byte)
    private static int keySize = 24;
    /**
     * <b>功能：</b>AES进行加密 <br/>
     * 密钥长度必须为16/24/32,否则返回null
     *
     * @return String 加密后的Base64字符串
     * @throws Exception
     */
    public static String encrypt(String clearText, String secretKey) throws Exception {
        // The check counts chars, but the key is built from UTF-8 bytes, so only single-byte
        // characters give a 16, 24 or 32 byte key.
        int keyLength = secretKey.length();
        if (keyLength != 16 && keyLength != 24 && keyLength != 32) {
            System.out.println("长度必须为16/24/32");
            // A wrong key length returns null rather than throwing, so callers must check for
            // null.
            return null;
        }

        byte[] keybyte = secretKey.getBytes("utf-8");

        SecretKeySpec sKeySpec = new SecretKeySpec(keybyte, "AES");


        Cipher cipher = Cipher.getInstance(transformation);


        cipher.init(Cipher.ENCRYPT_MODE, sKeySpec);


        byte[] encryptedBytes = cipher.doFinal(clearText.getBytes("utf-8"));

        // NO_WRAP keeps the Base64 on one line with no line breaks.
        String base64 = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
        return base64;
    }

}
