/*
 * Shows a payment web page from the "ghUrl" intent extra in the com.tencent.smtt WebView, with
 * JavaScript, DOM storage and cache-first loading enabled. A progress bar tracks loading, http and
 * https links open inside the same view, and other schemes are dropped. onDestroy blanks, detaches
 * and destroys the view.
 */
package com.zaldavan.gxydbs.module.bsfw.clfjyjk;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 工行支付，加载传入的支付页面
 */
public class GhzfForHtml extends BaseActivity{
    @ViewInject(R.id.wv_container)
    private WebView webView;
    @ViewInject(R.id.pb_progress)
    private ProgressBar progressBar;
    private String ghUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.webpage_container);
        ViewUtils.inject(this);
        changeTitle("工商银行支付");
        // The URL is read before setupWebView, which loads it as its last step after all settings
        // and clients are in place.
        ghUrl = this.getIntent().getStringExtra("ghUrl");

        setupWebView();
    }

    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        //启用DOM存储
        webView.getSettings().setDomStorageEnabled(true);

        //设置自适应屏幕，两者合用
        //将图片调整到适合webview的大小
        settings.setUseWideViewPort(true);
        // A wide viewport combined with overview mode fits the page to the screen width.
        settings.setLoadWithOverviewMode(true);
        //缩放至屏幕的大小
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Starts the page at 100 percent scale.
        webView.setInitialScale(100);
        //首选缓存模式
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //允许访问文件
        settings.setAllowFileAccess(true);
        //允许JS自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许加载图片
        settings.setLoadsImagesAutomatically(true);
        //设置编码格式
        settings.setDefaultTextEncodingName("utf-8");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden at 100 percent and otherwise shown with the current value.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);//设置进度值
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL not starting with "http" (which also covers "https") is swallowed.
                // Returning true stops the view from handling it, and nothing else opens it.
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    return true;
                }
                // Web links are loaded in this same view rather than handed to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(GhzfForHtml.this, "连接网络失败，请稍后重试", Toast.LENGTH_SHORT).show();
                super.onReceivedError(view,
                        errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);


            }

        });

        webView.loadUrl(ghUrl);
    }

    @Override
    protected void onDestroy() {
        if(webView != null){
            // Loads a blank page and clears the history before detaching the view from its parent
            // and destroying it. Setting the field to null makes a repeated call skip this block.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();

    }
}
