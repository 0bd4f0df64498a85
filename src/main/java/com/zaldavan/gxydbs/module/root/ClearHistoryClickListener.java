/*
 * Clears the assigned fragment's web view history, then triggers its host activity's back press;
 * the fragment field must be set before any click.
 */
package com.zaldavan.gxydbs.module.root;

import android.view.View;

/**
 * 清除webview历史记录时使用
 */
class ClearHistoryClickListener implements View.OnClickListener{
    NxgwHtmlFragment fragment;

    @Override
    public void onClick(View view) {
        //清空历史记录
        fragment.webView.clearHistory();
        fragment.mActivity.onBackPressed();
    }
}
