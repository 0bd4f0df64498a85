/*
 * Loads a page whose address comes from AppSettings into an in-app WebView. onCreate injects the
 * views, sets up the WebView and both of its clients, then writes a session cookie for that
 * address before loading it, so the first request already carries the cookie. A progress bar
 * follows loading progress and the activity title follows the page title.
 */
package com.zaldavan.gxydbs.module.root.smbs;

import com.zaldavan.gxydbs.core.config.AppSettings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class GsForHtmlActivity extends BaseActivity {

    @ViewInject(R.id.wv_container)
    private WebView webView;
    @ViewInject(R.id.pb_progress)
    private ProgressBar progressBar;
    /**
     * Resolved when the instance is built, before onCreate runs, and used both for the cookie and
     * for the load.
     */
    String url = AppSettings.getServiceUrl("gsForHtml.url");
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.webpage_container);
        // Fills the @ViewInject fields; it has to follow inflateContentView, and webView is used
        // right after it.
        ViewUtils.inject(this);
        sharedPreferences = getSharedPreferences("aaa", Activity.MODE_PRIVATE);


        WebSettings webSettings = webView.getSettings();
        webView.getSettings().setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        webView.removeJavascriptInterface("searchBoxJavaBredge_");
        webView.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView webview, int i, String s, String s1) {
                progressBar.setVisibility(View.GONE);
                toast("连接网络失败，请稍后重试");
                super.onReceivedError(webview, i, s, s1);
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // At 100 the bar is hidden; any other value, such as 40, shows it filled to 40.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitle(title);
            }

        });


        syncCookies(url);

        webView.loadUrl(url);
    }

    /**
     * Clears every stored cookie, then sets one cookie for url in the form
     * JSESSIONID=<id>;domain=<domain>;path=<path> and syncs the store. Errors are only printed, so
     * the page still loads, just without the cookie.
     */
    private void syncCookies(String url) {
        try {
            String JSESSIONID = "YOUR_JSESSIONID";
            String domain = "cookie-host.example";
            String path = "/dzswj-webservice-web";
            // createInstance has to run before CookieSyncManager.getInstance() is used below.
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();

            cookieManager.setCookie(url, String.format("JSESSIONID=%s", JSESSIONID) + String.format(";domain=%s", domain) + String.format(";path=%s", path));
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
