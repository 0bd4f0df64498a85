package com.zaldavan.gxydbs.tools;

import android.content.Context;

/**
 * Holds the package and launcher activity whose desktop icon carries the unread-count badge.
 */
public class DesktopCornerUtil {

    private static String packageName;
    private static String launcherClassName;
    private static Context context;

    public static void init(String packageName, String launcherClassName, Context context) {
        DesktopCornerUtil.packageName = packageName;
        DesktopCornerUtil.launcherClassName = launcherClassName;
        DesktopCornerUtil.context = context;
    }
}
