// Stand-in for the network state of the Tencent MTA statistics SDK (not served by any registry).
package com.tencent.wxop.stat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class a_2 {
    private final Context context;

    private a_2(Context context) {
        this.context = context.getApplicationContext();
    }

    public static a_2 a(Context context) {
        return new a_2(context);
    }

    /** The type of the active network, such as WIFI or MOBILE, or "" when offline. */
    public String b() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }
}
