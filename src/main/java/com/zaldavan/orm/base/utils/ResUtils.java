/*
 * Finds the host app's resources by type and name through getIdentifier, against the host package.
 * An unknown name gives id 0, which the string, bool and drawable getters turn into "", false and
 * null.
 */
package com.zaldavan.orm.base.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks up the host app's resources by name (the framework ships no compiled ids of its own).
 */
public class ResUtils {

    private final Context context;

    private ResUtils(Context context) {
        // Keeps the application context when there is one, so the wrapper does not hold on to an
        // Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ResUtils getRes(Context context) {
        // Each call makes a new wrapper; nothing is cached.
        return new ResUtils(context);
    }

    private int id(String name, String type) {
        // getIdentifier looks the name up on every call and returns 0 when no resource of that
        // type has the name.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public int getResIdID(String name) {
        return id(name, "id");
    }

    public int getResLayoutID(String name) {
        return id(name, "layout");
    }

    public int getResXmlID(String name) {
        return id(name, "xml");
    }

    public int getResDrawableID(String name) {
        return id(name, "drawable");
    }

    public int getResColorID(String name) {
        return id(name, "color");
    }

    public String getString(String name) {
        int id = id(name, "string");
        return id == 0 ? "" : context.getString(id);
    }

    public boolean getBool(String name) {
        int id = id(name, "bool");
        return id != 0 && context.getResources().getBoolean(id);
    }

    public Drawable getDrawable(String name) {
        int id = getResDrawableID(name);
        return id == 0 ? null : context.getResources().getDrawable(id);
    }
}
