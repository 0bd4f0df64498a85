/*
 * Reaches a WebView cookie helper class by reflection, with no compile-time reference to it, and
 * calls its static methods to read, clear or sync cookies. Each method looks the class and method
 * up again on every call. If either is missing or the call throws, the error is logged; reading
 * then returns an empty string and the other two do nothing.
 */
package com.zaldavan.orm.base.http;

import android.content.Context;

import com.zaldavan.orm.base.utils.logger;

import java.lang.reflect.Method;

public class CookieUtil {
	public static String getCookie(String link) {
		try {
			Class<?> clsType = Class.forName("com.zaldavan.orm.lib.ci.cic.WebViewSdkCompat");
			if(clsType != null) {
				Method m = clsType.getMethod("getWebViewCookie", String.class);
				// A null target is accepted because the method is invoked as static; a null result
				// becomes an empty string, never null.
				Object resObj = m.invoke(null, link);
				if(resObj != null) {
					return resObj.toString();
				}
				return "";
			}
		} catch (Exception e) {
			logger.myerror("class not found");
		}
		return "";
	}

	public static void clearCookie(Context context) {
		try {
			Class<?> clsType = Class.forName("com.zaldavan.orm.lib.ci.cic.WebViewSdkCompat");
			if(clsType != null) {
				Method m = clsType.getMethod("clearCookie", Context.class);
				m.invoke(null, context);
			}
		} catch (Exception e) {
			logger.myerror("class not found");
		}
	}

	public static void syncCookie(Context context, String link, String value) {
		try {
			Class<?> clsType = Class.forName("com.zaldavan.orm.lib.ci.cic.WebViewSdkCompat");
			if(clsType != null) {
				Method m = clsType.getMethod("syncCookieToWebView", Context.class, String.class, String.class);
				m.invoke(null, context, link, value);
			}
		} catch (Exception e) {
			logger.myerror("class not found");
		}
	}
}
