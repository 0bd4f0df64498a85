/*
 * Stand-in for the USB licence key (software dog) reader that MPSoftKey drives. The key is a
 * device that is not here: this stand-in finds no key, so every call leaves a nonzero last error
 * and the licence that the key would unlock stays locked.
 */
package com.landevio.sdk.mpbasecore.auth;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

public class MPSofrDog {
    /** No key found on any port. */
    public static final int ERR_NO_KEY = -1;

    private int mLastError;

    /** Reads keys through the given USB manager. */
    public MPSofrDog(UsbManager usbManager) {
    }

    /** Looks for a key from port index start on; there is none, so null. */
    public UsbDevice FindPort(int start) {
        mLastError = ERR_NO_KEY;
        return null;
    }

    public int get_LastError() {
        return mLastError;
    }

    /** Reads a string stored in the key; with no key there is nothing to read. */
    public String YReadString(short address, short length, String readPasswordHigh, String readPasswordLow,
                              UsbDevice device) {
        mLastError = ERR_NO_KEY;
        return null;
    }

    /** Encrypts text with the key; with no key there is nothing to encrypt with. */
    public String EncString(String text, UsbDevice device) {
        mLastError = ERR_NO_KEY;
        return null;
    }
}
