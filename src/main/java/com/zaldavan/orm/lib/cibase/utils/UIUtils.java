/*
 * Screen, process, settings and launcher-shortcut helpers built on Android system services, most
 * of them static and stateless. Page tracking and the application context come from
 * ORM.getInstance(), which the logout, restart, live-page and notification methods rely on. Logout
 * and restart change stored state or start a page first, then finish every tracked page. The two
 * shortcut methods need API 25 (N_MR1), and registering replaces the app's whole dynamic shortcut
 * set.
 */
package com.zaldavan.orm.lib.cibase.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.zaldavan.orm.base.prefer.PreferPJUtils;
import com.zaldavan.orm.base.utils.CIMUtil;
import com.zaldavan.orm.lib.ci.cic.CIGlobalXmlManager;
import com.zaldavan.orm.lib.ci.cic.model.JumpPageData;
import com.zaldavan.orm.lib.ci.cic.ui.SchemeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen and app-level helpers of the framework.
 */
public class UIUtils {

    public static int dipToPx(Context context, float dip) {
        return CIMUtil.dip2px(context, dip);
    }

    /** Fades a full-screen preview in (in) or out. */
    public static void doAnimSmallToBig(Activity activity, boolean in) {
        // overridePendingTransition takes the enter animation first and the exit animation second,
        // and 0 means none. Opening (in = true) fades the new page in and leaves the old one
        // still; closing fades the leaving page out.
        activity.overridePendingTransition(in ? android.R.anim.fade_in : 0, in ? 0 : android.R.anim.fade_out);
    }

    /** Logs the user out: the stored login is cleared, every page closes and the login page opens. */
    public static void logout(Activity activity, int status) {
        // Both stored login statuses are set to 0 before any page closes or the login page opens.
        PreferPJUtils.getInstance(activity).storeSaveLoginStatus(0);
        PreferPJUtils.getInstance(activity).storeLoginStatus(0);
        ORM.getInstance().finishAllActivity();
        CIGlobalXmlManager.getInstance(activity).jumpLogin(activity, true);
    }

    public static void restartApp(Context context) {
        // This is null when the package has no launcher activity; the app then gets no new page,
        // but its pages are still finished below.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // CLEAR_TASK only takes effect together with NEW_TASK: the existing task is wiped and
            // the launch page becomes its only page.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        ORM.getInstance().finishAllActivity();
    }

    public static boolean isApplicationShowing(String packageName, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            // The names must match exactly, so a secondary process named, for example,
            // "pkg:remote" does not count as the package showing.
            if (p.processName.equals(packageName)
                    && p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static String getForegroundProcessName() {
        Context context = ORM.getInstance().getApplication();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                // Returns the first foreground process in the order the system lists them, and ""
                // when the list is null or none is in the foreground.
                if (p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return p.processName;
                }
            }
        }
        return "";
    }

    /** How many pages the app's tasks hold, or 0 while no page of the given class is open. */
    public static int getApplicationSize(Context context, Class<?> cls) {
        if (!isActivityLive(context, cls)) return 0;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int count = 0;
        // getAppTasks lists only this app's tasks, so the count is its own pages. For example,
        // tasks holding 3 pages and 1 page give 4.
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            count += task.getTaskInfo().numActivities;
        }
        return count;
    }

    public static boolean isActivityLive(Context context, Class<?> cls) {
        return ORM.getInstance().findActivity(cls) != null;
    }

    public static boolean areNotificationsEnabled() {
        return NotificationManagerCompat.from(ORM.getInstance().getApplication()).areNotificationsEnabled();
    }

    public static void gotoNotificationsSet(Context context) {
        // This opens the app's system details screen, where notifications can be switched on.
        // NEW_TASK is needed when the context is not an Activity.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Launcher shortcuts that open SchemeActivity with cip_citp_key://actionId?url=..&args=..&drawers=.. */
    @TargetApi(Build.VERSION_CODES.N_MR1)
    public static void registerShortcut(Context context, List<JumpPageData> datas) {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        String scheme = CIMUtil.getRLMetaDataValue(context, "cip_citp_key");
        List<ShortcutInfo> shortcuts = new ArrayList<ShortcutInfo>();
        for (int i = 0; i < datas.size(); i++) {
            JumpPageData data = datas.get(i);
            Uri uri = new Uri.Builder().scheme(scheme).authority(data.actionId)
                    .appendQueryParameter("url", data.url == null ? "" : data.url)
                    .appendQueryParameter("args", data.args == null ? "" : data.args)
                    .appendQueryParameter("drawers", data.drawer == null ? "" : data.drawer).build();
            Intent intent = new Intent(Intent.ACTION_VIEW, uri, context, SchemeActivity.class);
            // Ids depend only on the list position, so registering again reuses "orm_shortcut_0"
            // onward.
            ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, "orm_shortcut_" + i)
                    .setShortLabel(data.label == null ? "" : data.label).setIntent(intent);
            if (data.icon != null) builder.setIcon(data.icon);
            shortcuts.add(builder.build());
        }
        // This replaces every dynamic shortcut the app has, so any that are missing from datas
        // disappear.
        manager.setDynamicShortcuts(shortcuts);
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    public static void unRegisterShortcut(Context context) {
        // This removes every dynamic shortcut of the app, not only those registered above.
        context.getSystemService(ShortcutManager.class).removeAllDynamicShortcuts();
    }
}
