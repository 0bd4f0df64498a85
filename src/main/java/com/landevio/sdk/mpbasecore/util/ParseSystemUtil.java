/*
 * Turns each pair of hex digits into one byte. An odd last digit is ignored, and a pair that is
 * not hex throws NumberFormatException.
 */
package com.landevio.sdk.mpbasecore.util;

/**
 * 进制转换
 */
public class ParseSystemUtil {

    /**
     * 十六进制字符串转字节数组, 如 "0AFF" 得 {0x0A, (byte) 0xFF}
     */
    public static byte[] parseHexStr2Byte(String hexStr) {
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hexStr.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }
}
