// Stand-in for the Baidu API Store SDK's log (not served by any registry).
package com.baidu.apistore.sdk.c;

import android.util.Log;

public final class a {
    public static void a(String msg) {
        Log.d("ApiStoreSDK", msg);
    }

    public static void b(String msg) {
        Log.w("ApiStoreSDK", msg);
    }

    public static void c(String msg) {
        Log.e("ApiStoreSDK", msg);
    }
}
