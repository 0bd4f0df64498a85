/*
 * Shows the URL passed in the "swjczUrl" extra inside a Tencent SDK WebView. A progress bar tracks
 * the load, and the page title replaces the screen title. onCreate inflates the layout, injects
 * the views, reads the URL and calls startTimer. startTimer first applies the settings in
 * initStatusBarPadding, then its own settings, installs both clients and loads the URL. onDestroy
 * blanks and detaches the WebView before destroying it.
 */
package com.zaldavan.gxydbs.module.ggfw.swjczcy;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class SwzgzcyHtmlPage extends BaseActivity{
	/**
	 * Both views are filled by ViewUtils.inject in onCreate and are null until then.
	 */
	@ViewInject(R.id.pb_progress)
	private ProgressBar progressBar;
	@ViewInject(R.id.wv_container)
	private WebView webView;

	private String url;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.webpage_container);
		// Injection has to follow inflateContentView so that the annotated ids exist, and has to
		// precede startTimer, which uses webView.
		ViewUtils.inject(this);
		changeTitle("税务检查证查验");
		// This is null if the extra is absent, and that null is what loadUrl later receives.
		url = getIntent().getStringExtra("swjczUrl");
		startTimer();
	}

	private void startTimer() {
		// Runs before the settings below, so any setting repeated there (zoom, wide viewport,
		// overview mode) takes its final value from the later call.
		initStatusBarPadding();
		WebSettings mWebSettings = webView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);//如果访问的页面中有Javascript，则webview必须设置支持Javascript
		mWebSettings.setSupportZoom (true);
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setDisplayZoomControls(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//设置 缓存模式
		webView.getSettings().setDomStorageEnabled(true);// 开启 DOM
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setInitialScale(100);
		webView.removeJavascriptInterface("searchBoxJavaBredge_");
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides at 100, and any lower value shows it again, so a later navigation
				// brings it back.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);//加载完网页进度条消失
				} else {
					progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
					progressBar.setProgress(newProgress);//设置进度值
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The loaded page's own title replaces the fixed screen title once it arrives.
				setTitle(title);
			}
		});

		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				progressBar.setVisibility(View.GONE);
				SwzgzcyHtmlPage.this.toast("连接网络失败，请稍后重试");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling stops the load of a page whose certificate fails the checks, instead
				// of proceeding to it.
				handler.cancel();
			}
		});
		webView.loadUrl(url);
	}

	private void initStatusBarPadding() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
//        支持js
		webSettings.setJavaScriptEnabled(true);
//打开新窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
//适应屏幕大小
		webSettings.setUseWideViewPort(true);
//单列排列
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
//缩放
		webSettings.setDisplayZoomControls(false);
//支持js
		webSettings.setJavaScriptEnabled(true);
//            允许访问文件
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
//            支持缩放
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);

		// 获取当前默认的设备像素密度；
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int densityDpi = metrics.densityDpi;
		Log.d("xiaoli", "densityDpi = " + densityDpi);
		// Screen density selects the default zoom: 240, 320 and 213 dpi get FAR, 120 gets CLOSE,
		// and 160 or any other value gets MEDIUM.
		if (densityDpi == 240) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (densityDpi == 160) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (densityDpi == 120) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else {
			if (densityDpi == 320) {
				webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
			} else if (densityDpi == 213) {
				webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
			} else {
				webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
			}

		}
		// This replaces the SINGLE_COLUMN layout set earlier in this method, so NARROW_COLUMNS is
		// the layout that remains.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// Loads empty content and clears history before the view is removed from its parent
			// and destroyed. Setting webView to null makes the check above skip a second teardown.
			webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			webView.clearHistory();

			((ViewGroup) webView.getParent()).removeView(webView);
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
}
