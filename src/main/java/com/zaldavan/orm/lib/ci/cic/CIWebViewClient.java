/*
 * Drives page loading for a CIWebView. It routes each navigation by scheme, injects the ORM
 * JavaScript bridge once a load finishes, and replaces failed loads with a configured or bundled
 * error page. It can also serve https requests itself through an OkHttp client when CertUtils
 * accepts the host. Navigation goes through handleUrl, which either hands the URL to another app
 * via ciInterface or reloads it through ciWebView.doLoadUrl. The flags pageOk, pageFinished and
 * loadError are shared across callbacks, and isPageOk and isLoadError let callers read the outcome
 * of a load.
 */
package com.zaldavan.orm.lib.ci.cic;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaldavan.orm.base.CIInterface;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.http.HttpBean;
import com.zaldavan.orm.base.http.HttpTask;

import com.zaldavan.orm.base.utils.CIMUtil;
import com.zaldavan.orm.base.utils.CertUtils;
import com.zaldavan.orm.base.utils.DirUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.cibase.utils.ORM;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

public class CIWebViewClient extends WebViewClient {
    /**
     * Receives the http, https and file navigations, the injected bridge scripts and the error
     * page loads.
     */
    protected CIWebView ciWebView;
    protected CIInterface ciInterface;
    /**
     * Set only after the bridge scripts are injected and cleared when a new page starts, so
     * isPageOk stays false during injection.
     */
    private boolean pageOk = false;
    /**
     * Set by any error code other than -1 and never cleared in this class, so it stays true for
     * the rest of the client's lifetime.
     */
    private boolean loadError = false;
    /**
     * Makes the focus request in onPageFinished happen at most once per client rather than once
     * per page.
     */
    private boolean focusRequested = false;
    /**
     * Guards onPageFinished so a repeated finish callback for the same load does not inject the
     * scripts twice.
     */
    private boolean pageFinished = false;
    /**
     * Text rendered by showErrorPage when no bundled 404 asset exists; holds the last failing URL
     * with the template-dir and asset prefixes stripped.
     */
    private String errorPageInfo = "";

    @NotProguard
    public CIWebViewClient(CIInterface hyInterface, CIWebView ciWebView) {
        ciInterface = hyInterface;
        this.ciWebView = ciWebView;
    }

    /**
     * Lollipop and later deliver a request object; only its URL is used, so both overloads end in
     * handleUrl.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @NotProguard
    @Override
    public boolean shouldOverrideUrlLoading(WebView view,
                                            WebResourceRequest request) {
        logger.e("shouldOverrideUrlLoading--->" + request);
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @NotProguard
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        logger.e("shouldOverrideUrlLoading--->" + url);
        return handleUrl(view, url);
    }

    /**
     * Returning true stops the WebView from loading the URL itself; false is returned only for a
     * null or empty URL. The prefix tests run in order and the first match wins, so a URL that
     * matches none goes to jumpOtherAppScheme.
     */
    private boolean handleUrl(WebView view, String url) {
        logger.e("shouldOverrideUrlLoading--->start");
        // Cleared here as well as in onPageStarted so the onPageFinished that follows this
        // navigation injects the scripts again.
        pageFinished = false;

        if (StringUtils.isNull(url)) {
            logger.e("------webview----loadurl----isnull----");
            return false;
        }

        // Each external-app branch logs a failed startActivity but still returns true, so the
        // WebView never tries to load the scheme itself.
        if (url.startsWith(WebView.SCHEME_TEL)) {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(url));
                ciInterface.startActivity(intent);
            } catch (Exception e) {
                logger.e(e);
            }
            return true;
        }

        // Only geo URLs that begin with this exact query form go to ACTION_VIEW; any other geo:
        // URL falls through to jumpOtherAppScheme.
        if (url.startsWith("geo:0,0?q=")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                ciInterface.startActivity(intent);
            } catch (Exception e) {
                logger.e(e);
            }
            return true;
        }

        if (url.startsWith("mailto:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                ciInterface.startActivity(intent);
            } catch (Exception e) {
                logger.e(e);
            }
            return true;
        }

        if (url.startsWith("sms:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);

                // For sms:12345?body=Hi the number is the text between the 4-character prefix and
                // '?', giving 12345, and the sms_body extra becomes Hi; without '?' everything
                // after the prefix is the number.
                int parmIndex = url.indexOf('?');

                String phoneNumber = "";
                if (parmIndex == -1) {
                    phoneNumber = url.substring(4);
                } else {
                    phoneNumber = url.substring(4, parmIndex);

                    Uri uri1 = Uri.parse(url);
                    String query = uri1.getQuery();
                    if (query != null) {
                        // Only a body given as the first query parameter is picked up;
                        // Uri.getQuery returns the decoded query.
                        if (query.startsWith("body=")) {
                            intent.putExtra("sms_body", query.substring(5));
                        }
                    }

                }

                intent.setData(Uri.parse("sms:" + phoneNumber));
                intent.putExtra("address", phoneNumber);
                intent.setType("vnd.android-dir/mms-sms");

                ciInterface.startActivity(intent);
                return true;
            } catch (Exception e) {
                logger.e(e);
                return true;
            }
        }

        if (url.startsWith("market:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                ciInterface.startActivity(intent);
            } catch (Exception e) {
                logger.e(e);
            }
            return true;
        }

        // Web and file URLs are reloaded through ciWebView.doLoadUrl instead of letting the
        // WebView follow them directly.
        if (url.startsWith("file://") || url.startsWith("http://") || url.startsWith("https://")) {
            ciWebView.doLoadUrl(url);
            return true;
        }
        // Any remaining scheme, such as a custom app scheme, is handed to ciInterface to open
        // another app, with empty strings for the last two arguments.
        ciInterface.jumpOtherAppScheme(ciInterface.getCIActivity(), url, "", "");
        return true;
    }

    @NotProguard
    @Override
    public void onPageFinished(WebView view, String url) {

        // A repeated finish for the same load only calls super; the flag is reset by onPageStarted
        // or handleUrl.
        if (pageFinished) {
            super.onPageFinished(view, url);
            return;
        }
        pageFinished = true;
        logger.i("----onPageFinished-----" + url);


        // Only reads and logs the cookie for web URLs; nothing is changed.
        if ((url != null) && (url.startsWith("http://") || url.startsWith("https://"))) {
            CookieManager cookieManager = CookieManager.getInstance();
            String cookieH = cookieManager.getCookie(url);
            logger.e("cookie end: " + cookieH);
        }

        long startTime = System.currentTimeMillis();
            // The three bridge scripts load in this order after each page finishes. handOnCreate
            // runs only once all three are loaded, and pageOk is set after that.
            ciWebView.doLoadUrl(CIPScript.ORM_JS_Core, false);
            ciWebView.doLoadUrl(CIPScript.ORM_Plugin_JS_API, false);
            ciWebView.doLoadUrl(CIPScript.ORM_Plugin_JS_API_V2, false);
        long endTime = System.currentTimeMillis();
        logger.e("Orm js 加载时长(毫秒): " + (endTime - startTime));
        ciWebView.handOnCreate();
        super.onPageFinished(view, url);
        pageOk = true;
        CIMUtil.recordEvent(ORM.getInstance().getApplication(), "", "Webview", "finishLoad", url);
        // Focus is requested only for the first finished page, and only if the view asks for it.
        if (!focusRequested) {
            focusRequested = true;
            if (ciWebView.shouldRequestFocusOnInit()) {
                ciWebView.requestFocusFromTouch();
            }
        }
    }


    @NotProguard
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        logger.i("----onPageStarted-----" + url);
        pageOk = false;
        pageFinished = false;
        CIMUtil.recordEvent(ORM.getInstance().getApplication(), "", "Webview", "startLoad", url);
    }

    /**
     * Defers to the default WebViewClient handling, which cancels the load on any certificate
     * error.
     */
    @NotProguard
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        super.onReceivedSslError(view, handler, error);
    }

    @NotProguard
    public boolean isPageOk() {
        return pageOk;
    }

    @NotProguard
    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
         CIMUtil.recordEvent(ORM.getInstance().getApplication(), "", "Webview", "faildLoad", failingUrl);
        // -1 is WebViewClient.ERROR_UNKNOWN; such errors are recorded as an event but leave
        // loadError and the current page as they are.
        if (errorCode == -1) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            return;
        }

        loadError = true;
        try {
            logger.e("错误地址: " + failingUrl);
            logger.e("错误编码: " + errorCode);
            logger.e("错误信息: " + description);

                String errorPage = ciInterface.getErroUrl();
                logger.e("configErrorPage: " + errorPage);

                if (failingUrl != null && !failingUrl.equals(errorPage) && !failingUrl.equals("file:///android_asset/orm404/404.html")) {
                    errorPageInfo = "Error Page : " + failingUrl.replace(DirUtils.getInstance().getTemplateDir(), "").replace("file:///android_asset/", "");
                }
                if (StringUtils.notNull(errorPage)) {
                    if (errorPage.startsWith("/")) {
                        File f = new File(errorPage);
                        if (f.exists()) {
                            ciWebView.loadUrl("file://" + errorPage);
                        } else {
                            showErrorPage();
                        }
                    } else {
                        boolean isExist = true;
                        try {
                            // Stripping the asset URL prefix gives the relative path
                            // AssetManager.open expects; an IOException means the asset is absent.
                            String url = errorPage.replace("file:///android_asset/", "");
                            ciInterface.getCIActivity().getAssets().open(url);
                        } catch (IOException e) {
                            logger.e("asset 没有配置 orm404/401.html ！！！！");
                            isExist = false;
                        }

                        if (isExist) {
                            logger.e("出现错误后加载 defaultErrorPage");
                            ciWebView.doLoadUrl(errorPage);
                        } else {
                            showErrorPage();
                        }
                    }
                } else {
                    showErrorPage();
                }
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * Fallback chain: the bundled orm404/404.html asset if it opens, otherwise the recorded
     * errorPageInfo text shown through loadText.
     */
    private void showErrorPage() {
        boolean isExist = true;
        try {
            ciInterface.getCIActivity().getAssets().open("orm404/404.html");
        } catch (IOException e) {
            logger.e("asset 没有配置 orm404/401.html ！！！！");
            isExist = false;
        }
        if (isExist) {
            logger.e("出现错误后加载 defaultErrorPage");
            ciWebView.doLoadUrl("file:///android_asset/orm404/404.html");
        } else {
            logger.e("出现错误后加载 recordErrorUrlInfo");
            ciWebView.loadText(errorPageInfo);
        }
    }

    @NotProguard
    public boolean isLoadError() {
        return loadError;
    }

    @NotProguard
    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    /**
     * Returning null lets the WebView load the request itself; only https URLs whose host passes
     * CertUtils are fetched here.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, String url) {
        if (url.startsWith("https") && isCertHostTrusted(Uri.parse(url))) {
            // 校验通过可以拦截了
            return fetchResponse(Uri.parse(url));
        }
        return super.shouldInterceptRequest(view, url);
    }

    @TargetApi(21)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (request.getUrl().getScheme().startsWith("https") && isCertHostTrusted(request.getUrl())) {
            // 校验通过可以拦截了
            return fetchResponse(request.getUrl());
        }
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * Only the host of the intercepted request is checked; the result decides whether
     * fetchResponse handles it.
     */
    private boolean isCertHostTrusted(Uri url) {
        // 校验证书, url.getHost()是拦截到请求的host
        return CertUtils.getInstance(ciInterface.getCIActivity()).checkAllHost(url.getHost());
    }

    /**
     * The WebView calls shouldInterceptRequest off the main thread, so the blocking execute is
     * allowed here. A non-2xx status, an exception or a pre-Lollipop device yields null, which
     * hands the request back to the WebView.
     */
    private WebResourceResponse fetchResponse(Uri url) {
        // 这里可以进行自定义的请求并返回了
        //return null 这里表示为不拦截，给webview进行默认处理
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        } else {
            try {
                HttpBean req = new HttpBean();
                req.setBaseUrl(url.toString());
                Request okReq = new Request.Builder().url(url.toString()).build();

                Response resp = HttpTask.getClient(req, ciInterface.getCIActivity()).newCall(okReq).execute();
                if (resp.isSuccessful()) {
                    String charset = "";
                    // Charset stays empty when the body has no content type or the content type
                    // names no charset.
                    if (resp.body().contentType() != null && resp.body().contentType().charset() != null){
                        charset = resp.body().contentType().charset().name();
                    }
                    logger.e("========>::"+resp.headers());
                    String type = resp.header("Content-Type");
                    if (type.contains(";")) {
                        type = type.substring(0, type.indexOf(";"));
                    } else {
                        type = "";
                    }
                    logger.e("======>type:" + type + "  charset:" + charset);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // OkHttp Headers.get returns the last value for a name, so a repeated
                        // header keeps only one value in this map.
                        Map<String, String> responseHeaders = new HashMap<>();
                        Headers headers = resp.headers();
                        for (String key : headers.names()) {
                            responseHeaders.put(key, headers.get(key));
                        }
                        // Any successful response is reported as 200 OK, and the body stream is
                        // passed on unread for the WebView to consume.
                        return new WebResourceResponse(type, charset, 200, "OK", responseHeaders, resp.body().byteStream());
                    } else {
                        return new WebResourceResponse(type, charset, resp.body().byteStream());
                    }
                }
            } catch (Exception e) {
                logger.e(e);
            }
        }
        return null;
    }
}
