/*
 * Measures the system status bar and places a black strip of that height at the top of the
 * window's decor view. The strip is reused on later calls, so only its shade changes.
 */
package com.zaldavan.orm.base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * Lays the page under a see-through status bar, with a shaded strip of the given alpha behind it.
 */
public class StatusBarUtil {

    private static final int TRANSLUCENT_VIEW_ID = 0x7f0fffff;

    public static int getStatusBarHeight(Context context) {
        // The height comes from the platform's own "status_bar_height" dimension, and is 0 when
        // that dimension is not found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void addTranslucentView(Activity activity, int statusBarAlpha) {
        // Lets content draw under the status bar, which the strip then shades.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The fixed id finds a strip added earlier, so repeated calls do not stack strips.
        View strip = decor.findViewById(TRANSLUCENT_VIEW_ID);
        if (strip == null) {
            strip = new View(activity);
            strip.setId(TRANSLUCENT_VIEW_ID);
            decor.addView(strip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
        }
        // Alpha runs from 0 to 255: 0 leaves the bar clear, 255 makes it solid black, and 128 is
        // about half.
        strip.setBackgroundColor(Color.argb(statusBarAlpha, 0, 0, 0));
    }
}
