package com.zaldavan.gxydbs.module.bsfw.sgyzx.emoji;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size, read once when the app starts.
 */
public class ScreenUtil {
    private static int screenWidth;
    private static int screenHeight;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    /** Dialogs take 85% of the screen's short side. */
    public static int getDialogWidth() {
        return (int) (screenWidth * 0.85f);
    }
}
