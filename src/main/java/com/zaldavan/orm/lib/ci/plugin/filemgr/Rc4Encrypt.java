/*
 * A symmetric RC4-style stream cipher over strings: a 256-byte box is permuted by the key, then
 * each data byte is XORed with the next keystream byte, so the same crypt call both encrypts and
 * decrypts. encrypt returns the result as lowercase hex, two digits per byte; decrypt parses that
 * hex back and decodes the bytes with the default charset. Both return null for a null data or
 * key.
 */
package com.zaldavan.orm.lib.ci.plugin.filemgr;

public class Rc4Encrypt {

    /**
     * Byte.decode on "0x" plus one digit gives that digit's value; the high nibble is shifted left
     * 4 and XORed with the low one, e.g. '3','f' gives 48^15 = 0x3f.
     */
    private static byte hexPairToByte( byte b1, byte b2 )
    {
        return (byte) ( ((char)Byte.decode("0x" + new String(new byte[]{b1})).byteValue())<<4^
                ((char)Byte.decode("0x" + new String(new byte[]{b2})).byteValue()) );
    }

    public static String decrypt(String data, String key) {
        return data != null && key != null?new String(crypt(hexToBytes(data), key)):null;
    }

    private static String bytesToString(byte[] bytes) {
        StringBuffer buffer = new StringBuffer(bytes.length);
        for(int idx = 0; idx < bytes.length; ++idx) {
            buffer.append((char)bytes[idx]);
        }
        return buffer.toString();
    }

    /**
     * Returns null when the key encodes to no bytes.
     */
    private static byte[] createKeyBox(String key) {
        byte[] keyBytes = key.getBytes();
        byte[] box = new byte[256];
        for(int idx = 0; idx < 256; ++idx) {
            box[idx] = (byte)idx;
        }
        if(keyBytes != null && keyBytes.length != 0) {
            int keyIdx = 0;
            int j = 0;
            for(int idx = 0; idx < 256; ++idx) {
                j = j + (box[idx] & 255) + (keyBytes[keyIdx] & 255) & 255;
                byte tmp = box[idx];
                box[idx] = box[j];
                box[j] = tmp;
                keyIdx = (keyIdx + 1) % keyBytes.length;
            }
            return box;
        }
        return null;
    }

    private static byte[] crypt(byte[] data, String key) {
        // A fresh box is built on every call, so each call starts the keystream over; this is why
        // decrypting encrypt's output restores the data.
        byte[] box = createKeyBox(key);
        byte[] result = new byte[data.length];
        int x = 0;
        int y = 0;

        for(int idx = 0; idx < data.length; ++idx) {
            x = (x + 1) & 255;
            y = (y + (box[x] & 255)) & 255;
            byte tmp = box[x];
            box[x] = box[y];
            box[y] = tmp;
            int t = (box[x] & 255) + (box[y] & 255) & 255;
            result[idx] = (byte)(data[idx] ^ box[t]);
        }
        return result;
    }

    private static String toHex(String text) {
        String hex = "";

        for(int idx = 0; idx < text.length(); ++idx) {
            String part = Integer.toHexString(text.charAt(idx) & 255);
            if(part.length() == 1) {
                part = '0' + part;
            }
            hex = hex + part;
        }
        return hex;
    }

    public static byte[] encryptToBytes(String data, String key) {
        return data != null && key != null?crypt(data.getBytes(), key):null;
    }

    public static String encrypt(String data, String key) {
        return data != null && key != null?toHex(bytesToString(encryptToBytes(data, key))):null;
    }

    private static byte[] hexToBytes(String hex) {
        // Integer division drops a trailing odd hex digit.
        byte[] result = new byte[hex.length() / 2];
        byte[] hexBytes = hex.getBytes();
        for(int idx = 0; idx < result.length; ++idx) {
            result[idx] = hexPairToByte( hexBytes[idx*2], hexBytes[idx*2+1] );
        }
        return result;
    }

}
