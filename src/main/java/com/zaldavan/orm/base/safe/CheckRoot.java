package com.zaldavan.orm.base.safe;

import java.io.File;

/**
 * Whether the device is rooted: a su binary on the usual paths, or a test-keys build.
 */
public class CheckRoot {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/xbin/su", "/data/local/bin/su"};

    public static boolean isDeviceRooted() {
        String tags = android.os.Build.TAGS;
        if (tags != null && tags.contains("test-keys")) return true;
        for (String path : SU_PATHS) {
            if (new File(path).exists()) return true;
        }
        return false;
    }
}
