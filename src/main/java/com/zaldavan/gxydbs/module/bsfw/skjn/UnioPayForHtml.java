package com.zaldavan.gxydbs.module.bsfw.skjn;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.StringUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UnioPayForHtml extends BaseActivity {

    @ViewInject(R.id.wv_container)
    private WebView webView;
    @ViewInject(R.id.pb_progress)
    private ProgressBar progressBar;

    private String payUrl;

    private String postData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.webpage_container);
        ViewUtils.inject(this);
        changeTitle("银联缴款");
        payUrl = getIntent().getStringExtra("uNionURL");
        Log.e("url1", "url1=" + payUrl);
        postData = getIntent().getStringExtra("submitData");
        // Must run after ViewUtils.inject, because it uses webView and progressBar, which
        // injection fills.
        startTimer();
    }

    private void startTimer() {
        WebSettings webSettings = webView.getSettings();

        webView.getSettings().setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setLoadWithOverviewMode(true);//自适应屏幕
        webView.setInitialScale(100);
        // A cached copy is used whenever one exists, even if it is stale, and the network only on
        // a cache miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);//支持自动加载图片
        webSettings.setSavePassword(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and otherwise shows the current percentage.
                if (newProgress == 100) {// 网页加载完成
                    progressBar.setVisibility(View.GONE);
                } else {// 加载中
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }

            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) {
                    return false;
                } else {
                    // finish() does not return from this method, so the checks and loadUrl below
                    // still run for the result URL.
                    if (url.contains("feePayResult.action")) {
                        Intent intent = new Intent();
                        intent.putExtra("success", "success");
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    try {
                        // If no app handles the scheme, startActivity throws, and the catch
                        // returns false so the WebView handles the URL itself.
                        if (url.startsWith("upwrp://")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            return true;
                        }
                    } catch (Exception e) {
                        return false;
                    }

                    // Returning true after loading here stops the WebView from also loading the
                    // URL by itself.
                    view.loadUrl(url);
                    return true;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(UnioPayForHtml.this, "连接网络失败，请稍后重试", Toast.LENGTH_SHORT).show();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // 证书校验失败时不继续加载
                sslErrorHandler.cancel();
                Log.e("https", "https=" + sslErrorHandler);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }
        });
        // No submit data means a plain GET; otherwise the page is POSTed.
        if (StringUtils.isEmpty(postData)) {
            webView.loadUrl(payUrl);
        } else {
            try {
                StringBuilder buffer = new StringBuilder();
                // Each entry becomes key=URL-encoded value followed by "&", in keySet order. For
                // example, {a:1, b:"x y"} becomes "a=1&b=x+y&", and the final "&" is then removed.
                // An empty map leaves no "&", so deleteCharAt(-1) throws
                // StringIndexOutOfBoundsException; a null value throws NullPointerException.
                Map<String, Object> params = JSONUtils.parseMap(postData);
                for (String key : params.keySet()) {
                    buffer.append(key + "=" + URLEncoder.encode(params.get(key).toString(), "UTF-8") + "&");
                }
                buffer.deleteCharAt(buffer.lastIndexOf("&"));
                webView.postUrl(payUrl, buffer.toString().getBytes());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


        }


    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loads a blank page and clears history before detaching the view from its parent and
            // destroying it. The cast assumes the view still has a parent.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
