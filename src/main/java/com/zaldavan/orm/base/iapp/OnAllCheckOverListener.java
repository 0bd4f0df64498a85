package com.zaldavan.orm.base.iapp;

/**
 * Told once when every start check has run, or at the first one that fails.
 */
public interface OnAllCheckOverListener {
    void onAllCheckOver(boolean isOK, String msg);
}
