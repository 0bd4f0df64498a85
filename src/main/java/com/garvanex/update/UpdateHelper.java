package com.garvanex.update;

import android.content.Context;
import android.content.pm.PackageInfo;

public class UpdateHelper {

    /** Asks the store whether it has a newer version of packName; the answer goes to onCheckResult. */
    public static void checkUpdate(Context context, String packName, UpdateListener listener) {
        IUpdateCallbackImpl callback = new UpdateHelper$1(listener);
        callback.bind(context, new UpdateHelper$2(context, packName, callback));
    }

    /** Has the store download the APK; progress and states go to the listener. */
    public static void download(Context context, String packName, String apkUrl, boolean resumeDownload, boolean forced, UpdateListener listener) {
        IUpdateCallbackImpl callback = new UpdateHelper$3(listener, forced);
        callback.bind(context, new UpdateHelper$4(context, packName, apkUrl, resumeDownload, callback));
    }

    /** Has the store install the downloaded APK; its states go to the listener. */
    public static void install(Context context, String packName, String apkPath, UpdateListener listener) {
        IUpdateCallbackImpl callback = new UpdateHelper$5(listener);
        callback.bind(context, new UpdateHelper$6(context, packName, apkPath, callback));
    }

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
