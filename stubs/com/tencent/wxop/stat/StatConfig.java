// Stand-in for the settings of the Tencent MTA statistics SDK (not served by any registry). The
// project sets no app key, channel or user id, so those stay empty; the device id (mid) is made
// once per install and kept in the app's preferences.
package com.tencent.wxop.stat;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class StatConfig {
    private static String appKey;
    private static String installChannel;
    private static String customUserId;

    public static String b(Context context) {
        return appKey;
    }

    public static String c(Context context) {
        return installChannel;
    }

    public static String e(Context context) {
        return customUserId;
    }

    public static synchronized String f(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("wxop_stat", Context.MODE_PRIVATE);
        String mid = prefs.getString("mid", null);
        if (mid == null) {
            mid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("mid", mid).apply();
        }
        return mid;
    }
}
