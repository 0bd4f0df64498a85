/*
 * Hosts HtmlFragment to show a single web page. onCreate reads the "title" and "url" extras sent
 * by BsdtxjFragment, sets the title, and adds the fragment only when the URL is not empty.
 * HtmlFragment hands its WebView back through setWv_container, and onBackPressed then steps back
 * through the page history before leaving the activity.
 */
package com.zaldavan.gxydbs.module.ggfw.bsdt;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.tencent.smtt.sdk.WebView;

public class HtmlActivity extends BaseActivity {

    /**
     * Stays null until HtmlFragment registers its WebView, so until then the back key simply
     * leaves.
     */
    WebView wv_container = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        BaseFragment fragment = null;
        Bundle extras = getIntent().getExtras();
        changeTitle(extras.getString("title"));
        FragmentManager childFm = getSupportFragmentManager();
        FragmentTransaction childFt = childFm.beginTransaction();
        String url = extras.getString("url");
        changeTitle(extras.getString("title"));
        // With an empty URL no fragment is created, and the transaction below is committed with
        // nothing added.
        if (url.isEmpty()) {
            toast("功能建设中");
        } else {
            extras.putString("url", url);
            fragment = new HtmlFragment();
        }
        if (fragment != null) {
            fragment.setArguments(extras);
            childFt.add(R.id.contanier, fragment);
        }
        // This commits even if the activity's state has already been saved, where a plain commit
        // would throw.
        childFt.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // While the WebView has history, each back press returns one page; only with no history
        // does the activity handle it normally.
        if (wv_container != null) {
            if (wv_container.canGoBack()) {
                wv_container.goBack();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }


    public WebView getWv_container() {
        return wv_container;
    }

    public void setWv_container(WebView wv_container) {
        this.wv_container = wv_container;
    }
}
