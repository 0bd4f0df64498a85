package com.dorsaza.synthpayplugin.util;

import android.content.Context;

/**
 * Screen-size helper for the plugin's views, which are built in code.
 */
public class DeviceUtil {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
