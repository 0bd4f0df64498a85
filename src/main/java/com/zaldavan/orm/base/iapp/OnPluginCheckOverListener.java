package com.zaldavan.orm.base.iapp;

/**
 * Told by one start check when it is done.
 */
public interface OnPluginCheckOverListener {
    void onPluginCheckOver(boolean hasInit, boolean isOK, String msg);
}
