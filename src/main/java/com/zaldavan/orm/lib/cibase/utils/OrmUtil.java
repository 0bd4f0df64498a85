package com.zaldavan.orm.lib.cibase.utils;

import android.content.Context;

import com.zaldavan.orm.base.fit.FitFactory;
import com.zaldavan.orm.base.prefer.PreferPJUtils;

/**
 * What the host app calls on the framework: open an H5 page in its container, and hand a value to
 * the pages (read there with cipWidget.getKeyValue).
 */
public class OrmUtil {

    /**
     * Opens url in the container that actionId names ("CI" for a plain H5 page), with the page's
     * JSON args; from an Activity the result comes back under requestCode.
     */
    public static void jumpPage(Context context, String actionId, String url, String args, int requestCode) {
        FitFactory.getInstance(context).jumpPage(context, actionId, url, args, null, requestCode);
    }

    public static void jumpPage(Context context, String url) {
        jumpPage(context, "CI", url, "", -1);
    }

    public static void storeKeyValue(Context context, String key, String value) {
        PreferPJUtils.getInstance(context).storeKeyValue(key, value);
    }
}
