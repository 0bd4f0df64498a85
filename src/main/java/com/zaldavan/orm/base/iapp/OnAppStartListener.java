package com.zaldavan.orm.base.iapp;

import android.app.Application;

/**
 * Run when the framework starts and ends, declared with ORMPluginAppStart.
 */
public interface OnAppStartListener {
    boolean onAppStart(Application application);

    boolean onAppOver(Application application);
}
