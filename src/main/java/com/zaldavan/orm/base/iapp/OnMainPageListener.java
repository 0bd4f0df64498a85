package com.zaldavan.orm.base.iapp;

import com.zaldavan.orm.base.ui.page.BaseFragmentActivity;

/**
 * Told when the main page comes in, goes out and resumes, declared with ORMPluginMainPage.
 */
public interface OnMainPageListener {
    void onMainPageIn(BaseFragmentActivity activity);

    void onMainPageOut(BaseFragmentActivity activity);

    void onMainPageResume(BaseFragmentActivity activity);
}
