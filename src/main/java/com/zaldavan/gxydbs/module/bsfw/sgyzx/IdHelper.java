package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.content.Context;

/**
 * Looks up generated resource arrays by name in the app's R class.
 */
public class IdHelper {

    public static int[] getStyleable(Context context, String name) {
        try {
            Object value = Class.forName(context.getPackageName() + ".R$styleable").getField(name).get(null);
            return value instanceof int[] ? (int[]) value : null;
        } catch (Exception e) {
            return null;
        }
    }
}
