/*
 * Checks for a USB key through MPSofrDog and, once the device has been found and read using a
 * developer code, copies the bundled license asset to a temporary file. It then decrypts that file
 * block by block with TEA, keyed by the same code, and writes the result as license2.lic under the
 * SDK root directory. checkUsbDevice and verifySoftdog each build a fresh MPSofrDog and store the
 * found device in mDevice, which getUsbDevice returns. decodeByte2String drives DeCode over a
 * whole byte array, and DeCode relies on HexToInt and conver for key parsing and unsigned bytes.
 */
package com.landevio.sdk.mpbasecore.auth;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;

import com.landevio.sdk.mpbasecore.util.MPLog;
import com.landevio.sdk.mpbasecore.util.MPUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class MPSoftKey {
    private static final String TAG = "MPSoftKey";
    /**
     * Plain text that verifySoftdog has the device encrypt and then decodes again with the
     * developer code, to compare against this value.
     */
    private static final String SAMPEL_STRING = "landevio";
    
    private MPSofrDog mDog;
    private UsbDevice mDevice;

    /**
     * Replaces mDog and mDevice on each call; success is judged only by get_LastError being 0
     * after FindPort(0).
     */
    public boolean checkUsbDevice(UsbManager mUsbManager) {
        mDog = new MPSofrDog(mUsbManager);
        mDevice = mDog.FindPort(0);
        if (mDog.get_LastError() != 0) {
            MPLog.d(TAG, "not found mpsoftdog");
            return false;
        }
        return true;
    }

    /**
     * Returns the device stored by the most recent checkUsbDevice or verifySoftdog call, or null
     * if neither has run.
     */
    public UsbDevice getUsbDevice() {
        if (mDevice != null) {
            return mDevice;
        }
        return null;
    }

    /**
     * Sets the SDK root dir first, because both the temp file path and the output location are
     * derived from it. Returns -1 when verifySoftdog gives any nonzero code; otherwise returns 0,
     * including when copying or reading the license throws an IOException, which is only printed.
     */
    public int decodeLicense(Context context, String devCode, UsbManager mUsbManager) {
        MPUtils.setSDKRootDir(context);
        if (0 != verifySoftdog(devCode, mUsbManager)) {
            MPLog.d(TAG, "verifySoftdog failed");
            return -1;
        }
        // The root dir string is concatenated directly, so it must end with a separator for
        // temp.lic to land inside that directory.
        String path = MPUtils.getSDKRootDir()+"temp.lic";
        InputStream assetsIS = null;
        OutputStream tempOS = null;
        try {
            assetsIS = context.getAssets().open("mp_license/license.lic");
            tempOS = new FileOutputStream(path);
            byte[] buffer = new byte[1024];
            int count = 0;
            // read returns -1 at end of stream, which also ends the copy loop; a count of 0 would
            // end it too.
            while ((count = assetsIS.read(buffer)) > 0) {
                tempOS.write(buffer, 0, count);
            }
            // Both streams are closed before getContent reopens the temp file and reads it back.
            assetsIS.close();
            tempOS.close();
            byte[] bytes = getContent(path);
            // The developer code doubles as the TEA key, parsed by DeCode as hex pairs; the
            // decoded bytes are read as GB2312 text and then saved with String.getBytes, which
            // uses the platform default charset.
            String result = decodeByte2String(bytes, devCode);
            MPLog.d(TAG, result);
            MPUtils.saveFile(result.getBytes(), MPUtils.getSDKRootDir(), "license2.lic");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns -3 for an empty devCode, -1 when no device is found, -2 when the read sets an error,
     * and 0 otherwise.
     */
    private int verifySoftdog(String devCode, UsbManager mUsbManager) {
        if (TextUtils.isEmpty(devCode)) {
            MPLog.d(TAG, "devcode is empty");
            return -3;
        }
        mDog = new MPSofrDog(mUsbManager);
        mDevice = mDog.FindPort(0);
        if (mDog.get_LastError() != 0) {
            MPLog.d(TAG, "not found mpsoftdog");
            return -1;
        }
        // The returned string is not kept; only get_LastError after the call decides whether
        // verification goes on.
        mDog.YReadString((short) 0, (short) 256, "mpsreade", "83583966", mDevice);
        if (mDog.get_LastError() != 0) {
            MPLog.d(TAG, "mpsoftdog read 256 failed");
            return -2;
        }
        // encStr.getBytes() uses the platform default charset, and those bytes are then decoded
        // with devCode as the key.
        String encStr = mDog.EncString(SAMPEL_STRING, mDevice);
        if (!decodeByte2String(encStr.getBytes(), devCode).equals(SAMPEL_STRING)) {
            MPLog.d(TAG, "mpsoftdog key decode failed");
        }
        return 0;
    }

    /**
     * Reads a whole file into one array sized from File.length(). Returns null for files over
     * Integer.MAX_VALUE bytes, and throws IOException if fewer bytes arrive than the reported
     * length, for example when the file shrinks during the read.
     */
    @SuppressWarnings({ "resource" })
    private byte[] getContent(String filePath) throws IOException {
        File file = new File(filePath);
        long fileSize = file.length();
        if (fileSize > Integer.MAX_VALUE) {
            System.out.println("file too big...");
            return null;
        }
        FileInputStream fi = new FileInputStream(file);
        byte[] buffer = new byte[(int) fileSize];
        int offset = 0;
        int numRead = 0;
        // read may return fewer bytes than requested, so the loop advances offset until the buffer
        // is full or read returns -1.
        while (offset < buffer.length && (numRead = fi.read(buffer, offset, buffer.length - offset)) >= 0) {
            offset += numRead;
        }
        if (offset != buffer.length) {
            throw new IOException("Could not completely read file " + file.getName());
        }
        fi.close();
        return buffer;
    }
    
    /**
     * Decodes the input in 8-byte blocks, each written to the same offset in an output array of
     * equal length, then builds a GB2312 string from that array; if the charset is unsupported, it
     * returns the empty string.
     */
    private String decodeByte2String(byte[] bytes, String key) {
        byte[] data = bytes;
        int i = 0;
        int len = data.length;
        byte[] de = new byte[len];
        String dekey = key;
        for (i = 0; i < len - 8; i = i + 8) {
            byte[] Dencode = new byte[8];
            byte[] decode = new byte[8];
            if (len - i < 8) {
                System.arraycopy(data, i, Dencode, 0, len - i);
            } else {
                System.arraycopy(data, i, Dencode, 0, 8);
            }
            DeCode(Dencode, decode, dekey);
            System.arraycopy(decode, 0, de, i, 8);
        }
        String result = "";
        try {
            result = new String(de, "gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds the value from the last character backwards, multiplying the place value by 16 at
     * each step; characters other than 0-9 and A-F (in either case) count as 0. For example, "1f"
     * gives 15*1 + 1*16 = 31.
     */
    private int HexToInt(String s) {
        int value;
        int accu = 0;
        String HexData[] = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };
        int hexLen = s.length();
        int k = 1;
        for (int i = hexLen; i > 0; i--) {
            String dat = s.substring(i - 1, i);
            value = 0;
            for (int j = 0; j < 16; j++) {
                if (dat.compareToIgnoreCase(HexData[j]) == 0) {
                    value = j;
                }
            }
            accu = accu + value * k;
            k = k * 16;
        }
        return accu;
    }

    /**
     * TEA decryption of one 8-byte block with a key given as a hex string.
     */
    public void DeCode(byte[] bytIn, byte[] bytOut, String key) {
        // The key string is read two characters at a time into k, so a 32-character key fills
        // k[0..15]. A trailing odd character is ignored, entries that are never filled stay 0, and
        // more than 64 characters would index past the 32-entry array.
        long[] k = new long[32];
        long z = 0, y = 0, sum = 0, delta = 0;
        int m = 0, n = 0;
        int l1 = 0, i = 0;
        l1 = key.length();
        while (i < l1 - 1) {
            String ss = key.substring(i, i + 2);
            k[m] = HexToInt(ss);
            m++;
            i = i + 2;
        }
        y = 0;
        z = 0;
        sum = 0;
        delta = 0x9e3779b9L;
        n = 32;
        m = 0;
        long k0, k1, k2, k3;
        k0 = 0;
        k1 = 0;
        k2 = 0;
        k3 = 0;
        // Packs the 16 key bytes little-endian into four 32-bit words: k0 comes from k[0..3] with
        // k[0] as its low byte, k1 from k[4..7], and so on.
        for (m = 0; m <= 3; m++) {
            k0 = ( k[m] << 8 * m ) | k0;
            k1 = ( k[m + 4] << 8 * m ) | k1;
            k2 = ( k[m + 8] << 8 * m ) | k2;
            k3 = ( k[m + 12] << 8 * m ) | k3;
        }
        m = 0;
        y = 0;
        z = 0;
        // The 8 input bytes become two little-endian 32-bit halves, y and z; conver makes each
        // byte unsigned so the shift does not sign-extend.
        for (m = 0; m <= 3; m++) {
            y = ( conver( bytIn[m] ) << 8 * m ) | y;
            z = ( conver( bytIn[m + 4] ) << 8 * m ) | z;
        }
        // Decryption starts from sum = delta * 32 mod 2^32 = 0xc6ef3720 and runs the 32 TEA rounds
        // in reverse. Each round undoes z, then y, then subtracts delta, and longs masked with
        // 0xffffffff emulate unsigned 32-bit arithmetic.
        sum = 0xc6ef3720L;
        delta = 0x9e3779b9L;
        n = 32;
        while (n > 0) {
            z = ( ( z - ( ( ( (( (y << 4) & 0xffffffffL ) + k2) & 0xffffffffL)  ^ (y + sum & 0xffffffffL) & 0xffffffffL) ^ ( ( ( y >> 5 ) & 0xffffffffL ) + k3 & 0xffffffffL ) & 0xffffffffL & 0xffffffffL ) ) & 0xffffffffL ) & 0xffffffffL;
            y = ( ( y - ( ( ( ( z << 4 & 0xffffffffL ) + k0 & 0xffffffffL ) ^ ( z + sum & 0xffffffffL) & 0xffffffffL) ^ ( ( z >> 5 & 0xffffffffL ) + k1 & 0xffffffffL ) & 0xffffffffL&0xffffffffL ) ) & 0xffffffffL ) & 0xffffffffL;
            sum = ( sum - delta ) & 0xffffffffL;
            n--;
        }
        m = 0;
        // Writes y to bytes 0..3 and z to bytes 4..7, low byte first, mirroring how the halves
        // were read.
        for (m = 0; m <= 3; m++) {
            bytOut[m] = (byte) ( ( y >>> ( 8 * m ) ) & 0xff );
            bytOut[m + 4] = (byte) ( ( z >>> ( 8 * m ) ) & 0xff );
        }
    }

    /**
     * Maps a signed byte to the range 0..255; for example, -1 becomes 255.
     */
    private long conver(byte byt) {
        long y = 0;
        long z = 0;
        y = byt;
        z = y;
        if (y < 0) {
            z = y + 256;
        }
        return z;
    }
}
