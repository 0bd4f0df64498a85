package com.zaldavan.orm;

import com.zaldavan.orm.OrmTestSupport;
import android.app.Application;

import com.zaldavan.orm.base.utils.DirUtils;
import com.zaldavan.orm.lib.cibase.utils.ORM;

import java.lang.reflect.Field;

/**
 * Tests share one JVM, while the framework sets its folders up once per process: each test starts
 * the framework afresh on its own application, as a new process would.
 */
public final class OrmTestSupport {

    public static void init(Application app, boolean assetHtml5) {
        try {
            Field field = DirUtils.class.getDeclaredField("dirUtils");
            field.setAccessible(true);
            field.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ORM.getInstance().init(app, assetHtml5);
    }
}
