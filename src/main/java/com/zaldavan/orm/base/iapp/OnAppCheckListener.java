package com.zaldavan.orm.base.iapp;

import com.zaldavan.orm.base.ui.page.BaseFragmentActivity;

/**
 * A start check that a plugin declares with ORMPluginAppCheck.
 */
public interface OnAppCheckListener {
    void onAppCheck(BaseFragmentActivity activity, OnPluginCheckOverListener listener);
}
