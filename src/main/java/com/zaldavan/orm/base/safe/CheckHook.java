/*
 * Looks for a hooking framework with two checks in turn. It first looks for an installed package
 * whose name is in HOOK_PACKAGES, then tries to load the framework's bridge class through the
 * system class loader.
 */
package com.zaldavan.orm.base.safe;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.List;

/**
 * Whether a hooking framework (Xposed, Substrate) is installed or loaded.
 */
public class CheckHook {

    private static final String[] HOOK_PACKAGES = {"de.robv.android.xposed.installer", "com.saurik.substrate"};

    public static boolean isHook(Context context) {
        List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo app : apps) {
            for (String pkg : HOOK_PACKAGES) {
                if (pkg.equals(app.packageName)) return true;
            }
        }
        try {
            // Loading succeeds only when that class is present in the process, which counts as
            // hooked. ClassNotFoundException means neither check matched.
            ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedBridge");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
