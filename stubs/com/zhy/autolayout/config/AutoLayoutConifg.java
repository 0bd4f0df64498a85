// Stand-in for autolayout's AutoLayoutConifg (com.zhy.autolayout.config), not served by any registry:
// the design size (the application's meta-data design_width and design_height, when given) and the
// screen size that AutoUtils scales by.
package com.zhy.autolayout.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class AutoLayoutConifg {
    private static final AutoLayoutConifg INSTANCE = new AutoLayoutConifg();

    private boolean useDeviceSize;
    private float scaleX;
    private float scaleY;

    public static AutoLayoutConifg getInstance() {
        return INSTANCE;
    }

    /** Measures the screen with its system bars included. */
    public void useDeviceSize() {
        useDeviceSize = true;
        scaleX = 0;
    }

    public float getScaleX(Context context) {
        init(context);
        return scaleX;
    }

    public float getScaleY(Context context) {
        init(context);
        return scaleY;
    }

    private void init(Context context) {
        if (scaleX != 0) return;
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (useDeviceSize) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        Bundle meta = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            meta = info.metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // When the design_width or design_height meta-data is missing, this stub falls back to a
        // scale of 1. Autolayout's own config instead throws, asking for both values in the
        // manifest.
        int designWidth = meta == null ? 0 : meta.getInt("design_width");
        int designHeight = meta == null ? 0 : meta.getInt("design_height");
        scaleX = designWidth > 0 ? (float) metrics.widthPixels / designWidth : 1f;
        scaleY = designHeight > 0 ? (float) metrics.heightPixels / designHeight : 1f;
    }
}
