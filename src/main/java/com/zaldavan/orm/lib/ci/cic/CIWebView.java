package com.zaldavan.orm.lib.ci.cic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zaldavan.orm.base.CIArgs;
import com.zaldavan.orm.base.CIInterface;
import com.zaldavan.orm.base.JsCallback;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.UserAgent;
import com.zaldavan.orm.base.utils.logger;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The H5 container's web view: it loads the page, hands file links to the page's download, joins the JS bridge (prompt calls handled by
 * CIChromeClient, argument messages through cipOrmJSBridge) to the page's plugins held by its
 * CIManager, and runs script callbacks in the page.
 */
@NotProguard
public class CIWebView extends WebView {

    public CIManager pluginManager;
    private CIInterface ciInterface;
    private CIChromeClient chromeClient;
    private boolean holdBackBtnClick = false;
    private final Set<String> boundButtons = new HashSet<String>();

    public CIWebView(Context context) {
        super(context);
    }

    public CIWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void init(CIInterface ciInterface, String disableFlag) {
        this.ciInterface = ciInterface;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUserAgentString(settings.getUserAgentString() + " "
                + UserAgent.getInstance(getContext()).getUserAgent());
        chromeClient = new CIChromeClient(ciInterface, this);
        setWebChromeClient(chromeClient);
        setWebViewClient(new CIWebViewClient(ciInterface, this));
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                CIWebView.this.ciInterface.webViewDownLoad(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
        addJavascriptInterface(new JBrideJavascriptInterface(), "cipOrmJSBridge");
        pluginManager = new CIManager(this, ciInterface);
        pluginManager.onCreate();
        pluginManager.addJavascriptInterface(disableFlag);
    }

    public CIManager getCIManager() {
        return pluginManager;
    }

    public CIChromeClient getChromeClient() {
        return chromeClient;
    }

    public void doLoadUrl(String url) {
        doLoadUrl(url, true);
    }

    /** Loads a page or runs a javascript: url; pages are logged, scripts are not. */
    public void doLoadUrl(String url, boolean log) {
        if (StringUtils.isNull(url)) return;
        if (log) logger.i("load url: " + url);
        loadUrl(url);
    }

    /** Loads the url; a relative one is taken against baseUrl. */
    public void doLoadUrl(String url, String baseUrl, boolean log, boolean clearHistory) {
        if (StringUtils.notNull(baseUrl) && !url.contains("://") && !url.startsWith("javascript:")) {
            url = baseUrl.substring(0, baseUrl.lastIndexOf('/') + 1) + url;
        }
        if (clearHistory) clearHistory();
        doLoadUrl(url, log);
    }

    public void loadText(String text) {
        loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
    }

    public boolean shouldRequestFocusOnInit() {
        return true;
    }

    /** Runs a script in the page; callback, when given, gets the script's value. */
    public void doExec(final String js, final JsCallback callback, boolean log) {
        if (log) logger.d("exec js: " + js);
        post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(js, callback == null ? null : new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        callback.onReceiveValue(value);
                    }
                });
            }
        });
    }

    public void execJsForResult(String js, JsCallback callback) {
        doExec(js, callback, true);
    }

    /**
     * Answers a page's call: with a task id the function the page passed is called through
     * cipCallback (kept while args.hasNext); else the named function, if the page has one.
     */
    public void execJs(CIArgs args, JsCallback callback, String... params) {
        if (args == null) return;
        StringBuilder list = new StringBuilder();
        if (params != null) {
            for (String p : params) {
                list.append(',').append(p == null ? "null" : JSONObject.quote(p));
            }
        }
        String js;
        if (StringUtils.notNull(args.taskId)) {
            js = "cipCallback.callback(" + JSONObject.quote(args.taskId) + "," + args.hasNext + list + ");";
        } else if (StringUtils.notNull(args.cbCallback)) {
            String fn = args.cbCallback;
            js = "if(typeof " + fn + "=='function'){" + fn + "(" + (list.length() > 0 ? list.substring(1) : "") + ");}";
        } else {
            return;
        }
        doExec(js, callback, true);
    }

    public void execJsError(String where, String msg) {
        logger.e(where + msg);
        doExec("console.error(" + JSONObject.quote(where + msg) + ");", null, false);
    }

    public void setHoldBackBtnClick(boolean holdBackBtnClick) {
        this.holdBackBtnClick = holdBackBtnClick;
    }

    /** Marks a button (such as the back button) as handled by the page. */
    public void bindButton(String btnId, boolean unbind) {
        if (unbind) boundButtons.remove(btnId);
        else boundButtons.add(btnId);
    }

    /**
     * The title bar's back button: a plugin that holds it (an open picker) takes it first, then the
     * page when it holds it, else history, else the page closes.
     */
    public void doTitlebarBack() {
        if (pluginManager != null && pluginManager.holdBackBtnPress(true)) {
            return;
        }
        if (holdBackBtnClick || boundButtons.contains("backbutton")) {
            execJs(new CIArgs("cipWidget.onBackBtnClick"), null);
        } else if (!backHistory()) {
            ciInterface.getCIActivity().finish();
        }
    }

    public boolean backHistory() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    public void handOnCreate() {
        execJs(new CIArgs("window.cbOnCreate"), null);
    }

    public void handPause() {
        if (pluginManager != null) pluginManager.onPause();
        execJs(new CIArgs("window.cbOnPause"), null);
    }

    public void handResume() {
        if (pluginManager != null) pluginManager.onResume();
        execJs(new CIArgs("window.cbOnResume"), null);
    }

    public void handDestroy() {
        if (pluginManager != null) pluginManager.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        if (pluginManager != null) pluginManager.onNewIntent(intent);
    }
}
