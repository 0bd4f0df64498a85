/*
 * Keeps one badge count per home tab in the private preferences file "orm_badged", read and
 * written through a single shared instance.
 */
package com.zaldavan.orm.base.prefer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Badge counts of the home tabs, by tab id.
 */
public class PreferBadgedUtils {
    private SharedPreferences settings;
    /**
     * Created on the first getInstance call and kept for the life of the process. Later calls
     * ignore their Context.
     */
    private static PreferBadgedUtils prefer;

    private PreferBadgedUtils(Context c) {
        settings = c.getSharedPreferences("orm_badged", Context.MODE_PRIVATE);
    }

    public static PreferBadgedUtils getInstance(Context c) {
        if (prefer == null) {
            prefer = new PreferBadgedUtils(c);
        }
        return prefer;
    }

    public void storeBadgedCount(String tabId, int count) {
        // commit writes to disk synchronously.
        settings.edit().putInt(tabId, count).commit();
    }

    public int getBadgedCount(String tabId) {
        // A tab that was never stored reads as 0.
        return settings.getInt(tabId, 0);
    }
}
