/*
 * Shows the page named by the "url" argument in a WebView and shows a progress bar while it loads.
 * createViewImpl injects the views, sets up zoom, storage, layout and the two clients, then loads
 * the URL. It also registers the WebView with its HtmlActivity host so the back key goes through
 * page history, and it turns the toolbar back button into a close button. The cast in that step
 * needs the host to be HtmlActivity; if it is not, the exception is printed after the page has
 * already started loading, and the back handling and button are left unset.
 */
package com.zaldavan.gxydbs.module.ggfw.bsdt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
 * Shows the page given by the "url" argument in a WebView.
 * 
 */

public class HtmlFragment extends BaseFragment {

	@ViewInject(R.id.wv_container)
	private WebView webView;

	@ViewInject(R.id.pb_progress)
	private ProgressBar pb_progress;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.webpage_container, null);
		ViewUtils.inject(this, inflate);
		WebSettings webSettings = webView.getSettings();
		webView.getSettings().setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// Pinch zoom is turned on, but the on-screen zoom buttons are hidden.
		webSettings.setDisplayZoomControls(false);
		webSettings.setAllowFileAccess(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.getSettings().setLoadWithOverviewMode(true);
		// Starts the page at 100 percent scale instead of letting the WebView choose.
		webView.setInitialScale(100);
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is hidden once loading reaches 100 and shown with the current value at
				// any step below that.
				if (newProgress == 100) {
					pb_progress.setVisibility(View.GONE);
				} else {
					pb_progress.setVisibility(View.VISIBLE);
					pb_progress.setProgress(newProgress);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets this WebView load tapped links itself instead of passing
				// them to another app.
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// The bar is hidden here because a failed load may never report progress 100.
				pb_progress.setVisibility(View.GONE);
				toast("连接网络失败，请稍后重试");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		
		try {
			// With no arguments nothing is loaded, and the WebView is not registered with the
			// activity.
			if(getArguments()!=null){
				webView.loadUrl(getArguments().getString("url"));
				((HtmlActivity)mActivity).setWv_container(webView);
				initBackButton();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inflate;
	}

	/**
	 * Changes the toolbar back button so it closes the page as a whole instead of going back one
	 * page.
	 */
	private void initBackButton(){
		ImageView mbackbtn=mActivity.getmBackBtn();
		mbackbtn.setImageResource(R.drawable.qu_xiao_ye_mian);
		mbackbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing history first makes canGoBack false, so HtmlActivity.onBackPressed
				// leaves the activity instead of going back one page.
				webView.clearHistory();
				mActivity.onBackPressed();

			}
		});
	}

}
