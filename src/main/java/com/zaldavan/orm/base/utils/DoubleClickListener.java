/*
 * Turns a pair of clicks less than 300 milliseconds apart into one onDoubleClick call.
 */
package com.zaldavan.orm.base.utils;

import android.view.View;

import com.zaldavan.orm.base.annotation.NotProguard;

@NotProguard
public abstract class DoubleClickListener implements View.OnClickListener {
    // Longest interval in milliseconds between two clicks that counts as a double click
    private static final long DOUBLE_CLICK_TIME_DELTA = 300;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA) {
            onDoubleClick(v);
            // Reset so a third quick click starts a new pair: clicks at 1000 and 1200 fire, and
            // one at 1400 then only records.
            lastClickTime = 0;
        } else {
            lastClickTime = clickTime;
        }
    }

    public abstract void onDoubleClick(View v);
}
