package com.garvanex.update;

import android.content.Context;
import android.content.pm.PackageInfo;

public class UpdateHelper {

    // Returns false only when the installed store has version code 108 or lower.
    static boolean needsLegacyUpdate(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.dorsaza.appstore", 0);
            // Store builds at 108 or below take the calls without a caller package.
            if (packageInfo != null && packageInfo.versionCode <= 108)
                return false;
        } catch (Exception e) {
        }

        return true;
    }

}
