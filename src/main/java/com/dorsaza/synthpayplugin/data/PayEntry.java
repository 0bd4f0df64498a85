/*
 * Common shape of a payment entry: an icon, a title, and a pay action that takes the transaction
 * data as a string.
 */
package com.dorsaza.synthpayplugin.data;

import android.graphics.Bitmap;

public interface PayEntry {
    Bitmap getIcon();

    String getTitle();

    void pay(String transData);
}
