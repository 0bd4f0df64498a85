/*
 * Checks, under Robolectric with no USB device attached, that MPSoftKey finds no key, that
 * decodeLicense returns -1 for a licence string and that no license2.lic file appears under the
 * SDK root directory.
 */
package com.landevio.sdk.mpbasecore.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.hardware.usb.UsbManager;

import com.landevio.sdk.mpbasecore.util.MPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MPSoftKeyTest {

    /** With no USB key plugged in, the key is not found and no licence is decoded. */
    @Test
    public void noLicenceIsDecodedWithoutTheUsbKey() {
        Context context = RuntimeEnvironment.getApplication();
        UsbManager usb = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        MPSoftKey key = new MPSoftKey();

        assertFalse(key.checkUsbDevice(usb));
        // This runs after the failed device check, so -1 is the result when the key is absent.
        assertEquals(-1, key.decodeLicense(context, "0123456789ABCDEF0123456789ABCDEF", usb));
        assertFalse(new File(MPUtils.getSDKRootDir(), "license2.lic").exists());
    }
}
