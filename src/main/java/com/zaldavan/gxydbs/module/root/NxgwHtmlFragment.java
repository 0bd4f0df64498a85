/*
 * Fragment hosting a web view that shows a fixed home page and reloads it in two cases: every
 * onResume, and whenever a local broadcast with action "action.refresh.nxgw.page" arrives. The
 * broadcast receiver is registered in createViewImpl and unregistered in onDestroy. The progress
 * bar follows page loading, and the page title becomes the fragment title. The webView field is
 * package-visible so ClearHistoryClickListener can clear its history.
 */
package com.zaldavan.gxydbs.module.root;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class NxgwHtmlFragment extends BaseFragment {
	@ViewInject(R.id.wv_container)
	WebView webView;
	@ViewInject(R.id.pb_progress)
	private ProgressBar progressBar;

	private String homeUrl;
	private BroadcastReceiver refreshReceiver;


	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.webpage_container, null);
		ViewUtils.inject(this, view);
		// Fixed home address that both onResume and the refresh broadcast load again.
		homeUrl = "http://ningxia.chinatax.gov.cn/";
		//注册广播
		IntentFilter refreshFilter = new IntentFilter();
		refreshFilter.addAction("action.refresh.nxgw.page");
		refreshReceiver = new UpdatepageBroadcastReceiver();
		// Registered with the hosting activity's LocalBroadcastManager; the same receiver instance
		// is unregistered in onDestroy.
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(refreshReceiver,refreshFilter);
		WebSettings webSettings = webView.getSettings();
		webView.getSettings().setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);//支持缩放
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);//隐藏缩放控件
		webSettings.setSavePassword(false);
		// With LOAD_NO_CACHE, each reload of the home page is fetched again rather than served
		// from cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setInitialScale(100);
		webView.removeJavascriptInterface("searchBoxJavaBredge_");
		webView.getSettings().setSavePassword(false);

		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) { // newProgress进度在0-100之间
				// Progress runs from 0 to 100. At 40 the bar is visible and shows 40; at 100 it is
				// hidden.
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
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded in this same view, and returning true keeps the default
				// handling from loading it a second time.
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onReceivedError(WebView webView, int i, String s, String s1) {
				progressBar.setVisibility(View.GONE);
				toast("连接网络失败，请稍后重试");
				super.onReceivedError(webView, i, s, s1);
			}

			@Override
			public void onReceivedSslError(WebView webView,SslErrorHandler sslErrorHandler, SslError sslError) {
				// Cancelling makes any certificate error stop that page from loading.
				sslErrorHandler.cancel();
			}
			@Override
			public void onPageFinished(WebView webView, String s) {
				super.onPageFinished(webView, s);
			}
		});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Because this runs on every resume, returning to the fragment always shows the home page,
		// whatever page was open before.
		webView.loadUrl(homeUrl);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(refreshReceiver);
	}

	/**
	 * 接受界面刷新广播
	 */
	private class UpdatepageBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The check matches the single action added to the filter, so only that broadcast
			// triggers a reload of the home page.
			if(action.equals("action.refresh.nxgw.page")){
				webView.loadUrl(homeUrl);
			}
		}

		
	}
}
