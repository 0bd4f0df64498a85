// Stand-in for the user store of the Tencent MTA statistics SDK (not served by any registry): the
// user of this install, a new user (type 0) on the first run and a returning one (type 1) after.
package com.tencent.wxop.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

public class au {
    private static au instance;
    private com.tencent.wxop.stat.common.a user;

    public static synchronized au a(Context context) {
        if (instance == null) instance = new au();
        return instance;
    }

    public synchronized com.tencent.wxop.stat.common.a b(Context context) {
        if (user == null) {
            SharedPreferences prefs = context.getSharedPreferences("wxop_stat", Context.MODE_PRIVATE);
            int type = prefs.getBoolean("user", false) ? 1 : 0;
            prefs.edit().putBoolean("user", true).apply();
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            user = new com.tencent.wxop.stat.common.a(id, null, type);
        }
        return user;
    }
}
