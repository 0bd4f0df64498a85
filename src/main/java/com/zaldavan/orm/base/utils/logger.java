/*
 * Logs under the tag "ORM" at levels from verbose through error, and each level writes only while
 * the public debugFlag is true. myerror writes whatever the flag says. Messages go through text,
 * which prints a throwable's stack trace and anything else through String.valueOf.
 */
package com.zaldavan.orm.base.utils;

import android.util.Log;

/**
 * The framework's log: writes only while debugFlag is on (meta-data cip_log_flag), except myerror.
 */
public class logger {

    private static final String TAG = "ORM";

    /**
     * The flag is public and mutable, so any code can switch logging on or off at run time.
     */
    public static boolean debugFlag = false;

    public static void v(Object msg) {
        if (debugFlag) Log.v(TAG, text(msg));
    }

    public static void d(Object msg) {
        if (debugFlag) Log.d(TAG, text(msg));
    }

    public static void i(Object msg) {
        if (debugFlag) Log.i(TAG, text(msg));
    }

    public static void i(String tag, Object msg) {
        if (debugFlag) Log.i(tag, text(msg));
    }

    public static void w(Object msg) {
        if (debugFlag) Log.w(TAG, text(msg));
    }

    public static void e(Object msg) {
        if (debugFlag) Log.e(TAG, text(msg));
    }

    public static void e(String tag, Object msg) {
        if (debugFlag) Log.e(tag, text(msg));
    }

    public static void myerror(Object msg) {
        Log.e(TAG, text(msg));
    }

    private static String text(Object msg) {
        if (msg instanceof Throwable) {
            return Log.getStackTraceString((Throwable) msg);
        }
        // String.valueOf gives "null" for a null message.
        return String.valueOf(msg);
    }
}
