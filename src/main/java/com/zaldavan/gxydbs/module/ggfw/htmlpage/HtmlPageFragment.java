/*
 * Builds a web view screen. It injects the layout's views, applies the title argument, configures
 * the WebView, ties a progress bar to page loading and then loads the url argument. Both client
 * objects are set before that first load, so they also handle it.
 */
package com.zaldavan.gxydbs.module.ggfw.htmlpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Web page of the "url" argument under the "title" argument; links open in the same view.
 */
public class HtmlPageFragment extends BaseFragment {

    @ViewInject(R.id.wv_container)
    private WebView webView;
    @ViewInject(R.id.pb_progress)
    private ProgressBar progressBar;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webpage_container, null);
        ViewUtils.inject(this, view);
        Bundle args = getArguments();
        setTitle(args.getString("title"));
        WebSettings settings = webView.getSettings();
        // Script and DOM storage are switched on for pages that need them. Wide viewport together
        // with overview mode zooms the page out to fit the view's width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides only at 100 and shows again below it, so each new link load brings
                // it back.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Loading the url here and returning true keeps every link inside this view rather
                // than handing it to another app.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The bar is hidden by hand because a failed load need not report 100.
                progressBar.setVisibility(View.GONE);
                toast("连接网络失败，请稍后重试");
            }
        });
        webView.loadUrl(args.getString("url"));
        return view;
    }
}
