/*
 * Wraps the process-wide CookieManager and the legacy CookieSyncManager in static helpers, plus an
 * enum that mirrors WebSettings.ZoomDensity. CookieSyncManager.getInstance throws
 * IllegalStateException unless createInstance has run, so initInApplication or clearCookie must be
 * called before setCookie and stopSync. syncCookieToWebView gives a cookie with no lifetime a
 * one-year expiry. It then persists the cookie with flush on Lollipop and later, or with sync on
 * older versions.
 */
package com.zaldavan.orm.lib.ci.cic;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.utils.logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 统一处理在不同 sdk 版本上不一致的 WebView 及 Cookie 设置
 */
@NotProguard
public class WebViewSdkCompat {

    /**
     * 程序生命周期中初始化（只需执行一次）
     */
    public static void initInApplication(Context context) {

        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().setAcceptCookie(true);
        // Each process starts without session cookies, and expired ones are dropped; persistent
        // cookies remain.
        CookieManager.getInstance().removeSessionCookie();
        CookieManager.getInstance().removeExpiredCookie();
    }


    public static void setCookie(String url, String cookie) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();
    }

    public static void clearCookie(Context context) {
        logger.e("========>删除cookie 缓存");
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    public static String getCookie(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieStr = cookieManager.getCookie(url);
        return cookieStr;
    }

    public static void stopSync() {
        CookieSyncManager.getInstance().stopSync();
    }

    public static void syncCookieToWebView(Context context, String url, String cookie) {
        try {
            logger.e("========>请求cookie同步到webview");
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            String value = cookie.toString();
            // Checked as case-insensitive substrings; a cookie carrying either attribute is stored
            // as given. Example: sid=abc becomes sid=abc;Expires=<weekday>, <dd-MMM-yyyy HH:mm:ss>
            // GMT; Max-Age=31536000, the number of seconds in 365 days.
            if (!value.toLowerCase().contains("expires") && !value.toLowerCase().contains("max-age")) {
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.YEAR, 1);//在当前年份+1,
                Date date = cal.getTime();
                SimpleDateFormat format = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
                String str = format.format(date) + " GMT";
                value += ";" + "Expires=" + str + ";" + " Max-Age=31536000";
            }

            cookieManager.setCookie(url, value);

            // flush writes to storage on Lollipop and later; older versions use the sync manager,
            // created first so getInstance does not throw.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
            } else {
                CookieSyncManager.createInstance(context);
                CookieSyncManager.getInstance().sync();
            }


        } catch (Exception e) {
            // A null cookie throws before setCookie and ends here, so nothing is stored.
            e.printStackTrace();
        }
    }

    public static String getWebViewCookie(String url) {
        logger.e("========>获取webview缓存");
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(url);
        return cookies;
    }


    /**
     * getValue hands the matching WebSettings.ZoomDensity to settings calls.
     */
    public enum ZoomDensityCompat {
        FAR(WebSettings.ZoomDensity.FAR),
        MEDIUM(WebSettings.ZoomDensity.MEDIUM),
        CLOSE(WebSettings.ZoomDensity.CLOSE);

        WebSettings.ZoomDensity zoomDensity;

        ZoomDensityCompat(WebSettings.ZoomDensity zoomDensity) {
            this.zoomDensity = zoomDensity;
        }

        public WebSettings.ZoomDensity getValue() {
            return zoomDensity;
        }
    }

}
