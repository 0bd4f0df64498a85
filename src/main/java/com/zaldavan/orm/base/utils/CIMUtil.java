/*
 * Static helpers for queuing system downloads, switching the stored server entry, converting dip
 * to pixels, loading classes and drawables from several path forms, reading channel and manifest
 * metadata, and stopping processes or services. Optional modules are reached by reflection.
 * Whether a named fragment class is present decides hasEntry and supportX9X. Event logging and the
 * log button call static methods that are looked up by name. The shared static flags hasCiDebug
 * and needX9X gate those calls, and any failure clears hasCiDebug so later calls skip the lookup.
 */
package com.zaldavan.orm.base.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.fit.FitFactory;
import com.zaldavan.orm.base.prefer.PreferCIUtils;
import com.zaldavan.orm.base.prefer.PreferPJUtils;
import com.zaldavan.orm.base.ui.page.BaseFragmentActivity;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

@NotProguard
public class CIMUtil {
    /**
     * Enqueues the URL with the system DownloadManager and saves fileName under the given
     * subfolder of the activity's app-specific external files directory; the file shows in the
     * downloads UI and a notification appears on completion. Any failure, such as an unparseable
     * URL, is only printed.
     */
    public static void addSystemDownload(Activity activity, String url, String fileName){
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setAllowedOverMetered(true);// 设置是否允许请求流量
            request.setVisibleInDownloadsUi(true);
            request.setAllowedOverRoaming(true);// 设置是否允许漫游状态下更新
            request.setDestinationInExternalFilesDir(activity, "/Download/ci/cache", fileName);
            DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.enqueue(request);       // 加入下载队列,开始下载
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Resets the stored entry settings and then either restarts from the start screen or logs out.
     * The work is posted to the UI thread because it shows toasts and starts or finishes the
     * activity.
     */
    public static void changeEntry(BaseFragmentActivity activity, String rootUrl, String checkUpdateUrl, String devUser, String channel, boolean reStart){
        try {
            new Thread(){
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Clearing comes first so the four values stored next are the only
                                // entry settings left; reversing the order would wipe them.
                                PreferCIUtils.getInstance(activity).clean();

                                PreferCIUtils.getInstance(activity).storeX9XRootUrl(rootUrl);
                                PreferCIUtils.getInstance(activity).storeX9XCheckUpdateUrl(checkUpdateUrl);
                                PreferCIUtils.getInstance(activity).storeX9XDevUser(devUser);
                                PreferCIUtils.getInstance(activity).storeX9XChannel(channel);
                                PreferCIUtils.getInstance(activity).setH5Installed(false);

                                PreferPJUtils.getInstance(activity).clean();

                                if(reStart) {
                                    RLToast.showRLToast(activity, ResUtils.getRes(activity).getString("aa_change_url_status"));
                                    // The start activity is loaded by name and gets a data extra
                                    // of false, and the current activity is finished after it is
                                    // launched.
                                    Intent it_start = new Intent(activity, CIMUtil.getClassByName("com.zaldavan.orm.lib.ci.cic.ui.StartActivity"));
                                    it_start.setPackage(activity.getPackageName());
                                    it_start.putExtra("data", false);
                                    activity.startActivity(it_start);
                                    activity.finish();
                                }else{
                                    RLToast.showRLToast(activity, ResUtils.getRes(activity).getString("aa_change_url_status2"));
                                    // Without a restart, the user is logged out through FitFactory
                                    // with mode 2.
                                    FitFactory.getInstance(activity).logout(activity, 2);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }.start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 根据分辨率来设置高度（单位：像素）
     * @param context 上下文
     * @param dipValue 像素值
     * @return
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: density 1.5 and 3 dip give 4.5 + 0.5 =
        // 5.0, so 5 px; density 2.0 and 10.2 dip give 20.4 + 0.5 = 20.9, so 20 px.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Tries the context's class loader first and falls back to Class.forName; returns null if both
     * fail, and each failure is only logged.
     */
    public static Class<?> getClassByName(Context context, String className) {
        Class<?> call = getClassByName(context.getClassLoader(), className);
        return call == null ? getClassByName(className) : call;
    }

    /**
     * Returns null instead of throwing when the loader cannot find the class.
     */
    @SuppressLint("NewApi")
    public static Class<?> getClassByName(ClassLoader classLoader, String className) {
        Class<?> call = null;
        try {
            call = classLoader.loadClass(className);
        } catch (Exception e) {
            logger.myerror("找不到指定的类 : " + className);
        }
        return call;
    }

    @SuppressWarnings("rawtypes")
    public static Class<?> getClassByName(String className) {
        Class<?> call = null;
        try {
            call = Class.forName(className);
        } catch (Exception e) {
            logger.myerror("class not found");
        }
        return call;
    }
    /**
     * drawable
     *
     * @param url
     * @return
     */
    public static final Drawable getDrawableFromPath(Context context, String url) {
        try {
            // Returns null for an empty url, a null context, an unsupported prefix or any failure
            // while loading.
            if (StringUtils.notNull(url) && context != null) {
                logger.d(url);
                url = UrlChange.formatURL(url);
                logger.d(url);
                if (url.startsWith("res://")) {
                    String drawAbleName = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
                    logger.d(drawAbleName);

                    return ResUtils.getRes(context).getDrawable(drawAbleName);
                }else if(url.startsWith("/")){
                    return Drawable.createFromPath(url);
                }else if (url.startsWith("file:///android_asset/")){
                    // Everything after the asset prefix is the path inside the app's assets.
                    String fileName = url.substring(url.lastIndexOf("file:///android_asset/") + "file:///android_asset/".length());
                    logger.d(fileName);
                    return Drawable.createFromStream(context.getAssets().open(fileName), null);
                }else{
                    logger.e("not support : " + url);
                }
            }
        } catch (Exception e) {
            logger.e(e);
        }

        return null;
    }

    public static int getInternalDimensionSize(Resources res, String key) {
        int result = 0;
        try {
            // Reads a dimension id from the platform's internal R$dimen class by field name;
            // returns 0 if the class or field is missing or the id is not positive.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();

            Field field = clazz.getField(key);
            int resourceId = Integer.parseInt(field.get(object).toString());
            if (resourceId > 0){
                result = res.getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            logger.myerror("class not found");
        }

        return result;
    }
    /**
     * Cached channel name; null until getOrmChannel first runs, and never null after that.
     */
    private static String ormChannel = null;
    public static String getOrmChannel(Context context){
        if (ormChannel == null){
            try {
                InputStream open = context.getAssets().open("ormChannel.txt");
                // Reads the asset in one pass into a buffer sized by available(), then decodes it
                // as UTF-8.
                int available = open.available();
                byte[] buffer = new byte[available];
                open.read(buffer);

                ormChannel = new String(buffer, "utf8");
            }catch (Exception e){
                logger.d(e);
            }
            // A missing, unreadable or empty asset falls back to the built-in default; otherwise
            // surrounding whitespace, such as a trailing newline, is trimmed.
            ormChannel = StringUtils.isNull(ormChannel) ? "appmum" : ormChannel.trim();
            logger.e("Orm Channel : " + ormChannel);
        }
        return ormChannel;
    }

    public static String getRLMetaDataValue(Context context, String key){
        String usage = null;
        try {
            ApplicationInfo appInfo;
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // If the manifest has no meta-data or lacks the key, the exception is logged and null
            // is returned; any value, including a number or boolean, comes back in its toString
            // form.
            usage = appInfo.metaData.get(key).toString();
            return usage;
        } catch (Exception e) {
            logger.myerror("Manifest中不存在 metaData ： " + key);
        }

        return usage;
    }

    /**
     * Cleared by any failure in recordEvent, recordEventWebView or showBtn, after which those
     * methods skip their reflective calls until something sets it again.
     */
    public static boolean hasCiDebug = true;
    /**
     * Must be set true by callers for either record method to log; showBtn(Activity) also forwards
     * it.
     */
    public static boolean needX9X = false;

    public static boolean hasEntry(){
        try {
            // Only the presence of the fragment class is checked; it is not instantiated.
            Class.forName("com.zaldavan.orm.lib.ci.cic.ui.X9XFragment");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
    public static void killBackgroundProcesses(Context context, @NonNull String targetPackageName) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
            if (procList!=null) {
                for (ActivityManager.RunningAppProcessInfo appProcInfo : procList) {
                    // pkgList can hold several packages that share one process, so package
                    // membership decides the match rather than the process name; the kill call
                    // repeats once per matching process.
                    List<String> me = Arrays.asList(appProcInfo.pkgList);
                    if (me.contains(targetPackageName)) {
                        logger.d("[killBackgroundProcesses]：" + appProcInfo.processName);
                        am.killBackgroundProcesses(targetPackageName);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void recordEvent(Context context, String eventId, String categorys, String eventLabel, String eventValue){
        try {
            // Logs only when both flags are set; the log method is looked up on each call, so a
            // missing module throws, clears hasCiDebug and silences later calls.
            if(hasCiDebug && needX9X) {
                logger.e("---record--log---");
                Class<?> cls = Class.forName("com.zaldavan.orm.lib.ci.slog.sreport.SLogUtil");
                Method method = cls.getMethod("log", Context.class, String.class, String.class, String.class, String.class);
                method.invoke(null, context, eventId, categorys, eventLabel, eventValue);

            }
        } catch (Exception e) {
            hasCiDebug = false;
            logger.myerror("class not found");
        }
    }

    public static void recordEventWebView(Context context, String eventId, String category, String eventValue){
        try {
            if(hasCiDebug && needX9X) {
                String eventCategory = "";
                String eventAction = category;
                // A dotted category splits into category and action: page.click gives page and
                // click. With no dot the category is empty and the whole string is the action, and
                // any parts after the second are dropped.
                if(category.contains(".")) {
                    String[] split = category.split("\\.");
                    eventCategory = split[0];
                    eventAction = split[1];
                }
                logger.e("---record--log---");
                Class<?> cls = Class.forName("com.zaldavan.orm.lib.ci.slog.sreport.SLogUtil");
                Method method = cls.getMethod("log", Context.class, String.class, String.class, String.class, String.class);
                method.invoke(null, context, eventId, eventCategory, eventAction, eventValue);
            }
        } catch (Exception e) {
            hasCiDebug = false;
            logger.myerror("class not found");
        }
    }
    public static boolean safeMode(Context context) {
        String defaultValueByKey = PreferCIUtils.getInstance(context).getDefaultValueByKey("defaultSafeMode");
        // Safe mode is on only when the stored default is exactly 1; null or any other value means
        // off.
        return "1".equals(defaultValueByKey);
    }
    /**
     * 加载背景图片
     *
     * @param path
     */
    public static final void setViewBackground(Context context, View view, String path) {
        if(view == null){
            logger.e("view is null");
            return ;
        }
        try {
            if (StringUtils.notNull(path) && context != null) {

                logger.d(path);
                // Colour strings starting with # are parsed directly and skip URL formatting; an
                // invalid colour throws and is only logged.
                if(path.startsWith("#")){
                    view.setBackgroundColor(Color.parseColor(path));
                    return ;
                }
                path = UrlChange.formatURL(path);
                logger.d(path);
                if (path.startsWith("res://")) {
                    String drawAbleName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                    logger.d(drawAbleName);
                    view.setBackgroundResource(ResUtils.getRes(context).getResDrawableID(drawAbleName));
                }else{
                    Drawable drawable;
                    if(path.startsWith("/")){
                        drawable = Drawable.createFromPath(path);
                    }else if (path.startsWith("file:///android_asset/")){
                        String fileName = path.substring(path.lastIndexOf("file:///android_asset/") + "file:///android_asset/".length());
                        logger.d(fileName);
                        drawable = Drawable.createFromStream(context.getAssets().open(fileName), null);
                    }else{
                        logger.e("not support : " + path);
                        // Unsupported forms return before touching the view and leave its current
                        // background.
                        return ;
                    }
                    // A null drawable from an unreadable file still replaces, and so clears, the
                    // background.
                    view.setBackgroundDrawable(drawable);
                }
            }
        } catch (Exception e) {
            logger.e(e);
        }

    }
    public static void showBtn(Activity activity){
        showBtn(activity, needX9X);
    }
    public static void showBtn(Activity activity, boolean needX9X){
        try {
            // The log button is shown only while hasCiDebug is set; needX9X is passed boxed to
            // match the Boolean parameter the method is looked up with.
            if(hasCiDebug) {
                logger.e("---init slog btn---");
                Class<?> cls = Class.forName("com.zaldavan.orm.lib.ci.slog.SLogButton");
                Method method = cls.getMethod("showBtn", Activity.class, Boolean.class);
                method.invoke(null, activity, needX9X);
            }
        } catch (Exception e) {
            hasCiDebug = false;
            logger.myerror("class not found");
        }
    }
    public static void stopAllRunningService(Context context){
        try {
            ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> serviceList = mActivityManager.getRunningServices(Integer.MAX_VALUE);
            if (serviceList != null) {
                for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
                    // Only services of this app's own package are stopped. Each service class is
                    // loaded by name to build an explicit Intent, and a failed lookup ends the
                    // whole loop because the catch sits outside it.
                    if (context.getPackageName().equals(serviceInfo.service.getPackageName())) {
                        logger.d("[stopService]:" + serviceInfo.service.getClassName());
                        Intent intent = new Intent(context, Class.forName(serviceInfo.service.getClassName()));
                        context.stopService(intent);
                    }
                }
            }
        }catch (Exception e){
            logger.myerror("class not found");
        }
    }

    public static boolean supportX9X(){
        try {
            // Does the same check as hasEntry; forName never returns null, so the result depends
            // only on whether it throws.
            Class<?> aClass = Class.forName("com.zaldavan.orm.lib.ci.cic.ui.X9XFragment");
            if(aClass != null) {
                return true;
            }
        } catch (Exception e) {
            logger.myerror("class not found");
        }
        return false;
    }

    public static String textIdToString(Context context, String text){
        String result = "";
        // Text starting with @ is a string resource key: @title looks up xx_orm_title. A missing
        // or empty resource returns the original text, as do null and any text without the prefix.
        if(text != null && text.startsWith("@")){
            try{
                result = ResUtils.getRes(context).getString(text.replaceFirst("@", "xx_orm_"));
            }catch (Exception e){
                logger.e(text + "资源string 不存在!!!");
                result = "";
            }
            if(!StringUtils.isNull(result)){
                return result;
            }
        }
        return text;
    }
}
