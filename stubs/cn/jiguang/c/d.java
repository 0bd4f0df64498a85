// Stand-in for the log of the JiGuang push SDK (not served by any registry).
package cn.jiguang.c;

import android.util.Log;

public class d {
    public static void c(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.w(tag, msg);
    }
}
