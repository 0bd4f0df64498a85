// Stand-in for the device and app helpers of the Tencent MTA statistics SDK (not served by any
// registry).
package com.tencent.wxop.stat.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import java.util.concurrent.atomic.AtomicInteger;

public class k {
    private static final AtomicInteger eventIndex = new AtomicInteger();
    // Seconds between the statistics server's clock and this one; no server has answered here.
    private static long serverTimeDifference;

    /** Whether s holds more than blanks. */
    public static boolean c(String s) {
        return s != null && s.trim().length() > 0;
    }

    /** The app's version name. */
    public static String j(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? null : info.versionName;
    }

    public static String n(Context context) {
        return j(context);
    }

    /** The name of the mobile network operator. */
    public static String i(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? null : manager.getNetworkOperatorName();
    }

    /** The next event index of this process. */
    public static Integer s(Context context) {
        return eventIndex.incrementAndGet();
    }

    /** 1 while the app runs as first installed, 0 once it has been updated. */
    public static int w(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null && info.firstInstallTime == info.lastUpdateTime ? 1 : 0;
    }

    public static long a(Context context, boolean unused) {
        return serverTimeDifference;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
