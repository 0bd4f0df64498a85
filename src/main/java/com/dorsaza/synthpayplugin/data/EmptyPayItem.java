/*
 * PayEntry that shows no icon (null) and an empty title, and whose pay call does nothing.
 */
package com.dorsaza.synthpayplugin.data;

import android.graphics.Bitmap;

public class EmptyPayItem implements PayEntry {

    @Override
    public Bitmap getIcon() {
        return null;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void pay(String transData) {

    }
}
