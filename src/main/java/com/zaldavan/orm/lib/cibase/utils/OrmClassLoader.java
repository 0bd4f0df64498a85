package com.zaldavan.orm.lib.cibase.utils;

import android.content.Context;

/**
 * The class loader that plugin classes are loaded from: the host app's own.
 */
public class OrmClassLoader {

    private static ClassLoader loader;

    public static void init(Context context) {
        loader = context.getClassLoader();
    }
}
