/*
 * Static helpers that read the host app's package details, build and locale facts, a
 * per-installation id and the proxy setting. The version getters share one package query, which
 * yields null when the package is not found.
 */
package com.zaldavan.orm.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

/**
 * Facts about the device and the host app.
 */
public class DeviceUtils {

    /**
     * Flags 0 asks for the basic package record only. A missing package gives null, which the
     * version getters turn into 0 or "".
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppName(Context context) {
        // loadLabel returns a CharSequence, and String.valueOf turns it into plain text.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The version that update checks send and compare: the app's version name. */
    public static String getUpdateClientVersion(Context context) {
        return getAppVersionName(context);
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getLanguage(Context context) {
        // Reads the JVM default locale, so the Context is not used. An English default gives "en".
        return Locale.getDefault().getLanguage();
    }

    /** An id made once for this installation and kept in the app's preferences. */
    public static String getUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("orm_device", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        // An absent or empty stored value creates a new random id. Later calls read the stored id
        // until the app data is cleared.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            // apply writes in the background, but the value is already in memory for the next call
            // before the disk write ends.
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Any package record found means installed. Only NameNotFoundException counts as not
            // installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the network goes through an HTTP proxy (as a traffic sniffer sets up). */
    public static boolean isWifiProxy(Context context) {
        // Only the JVM property http.proxyHost is read. No host set means no proxy.
        String host = System.getProperty("http.proxyHost");
        return !TextUtils.isEmpty(host);
    }
}
