/*
 * Shows a web page in a WebView inside its host EwmjkActivity. createViewImpl injects the views,
 * sets the title from the arguments and configures the WebView. It then loads the argument "url"
 * and registers the WebView with the activity, so the back key can move through web history. The
 * title-bar back button clears that history first, so pressing it leaves the page instead of
 * stepping back.
 */
package com.zaldavan.gxydbs.module.bsfw.ewmjk;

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

public class EwmjkFragment extends BaseFragment {
	@ViewInject(R.id.wv_container)
    private WebView webView;
	
	@ViewInject(R.id.pb_progress)
    private ProgressBar progressBar;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.webpage_container, null);
		ViewUtils.inject(this, rootView);
		try{
		if(null != this.getArguments()){
			Bundle bundle = this.getArguments();
			String title = bundle.getString("title");
			  setTitle(title);
		}
		}catch(Exception e){
			e.printStackTrace();
		}
		WebSettings webSettings = webView.getSettings();  
		// JavaScript and DOM storage are turned on, and pinch zoom works while the on-screen zoom
		// buttons stay hidden.
		webView.getSettings().setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setInitialScale(100);		
		webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // The bar hides only at exactly 100. Any lower value shows it and sets its
                // progress, so a reload brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                	progressBar.setVisibility(View.VISIBLE);
                	progressBar.setProgress(newProgress);
                }
                	
            }
		});
		webView.setWebViewClient(new WebViewClient(){
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				progressBar.setVisibility(View.GONE);
				toast("连接网络失败，请稍后重试");
				super.onReceivedError(view, errorCode, description, failingUrl);		
                
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load every link itself rather than handing it
				// to another app.
				return false;
			}

		});
		
		// Loads the URL the activity put into the arguments. The registration below casts
		// mActivity to EwmjkActivity, so this fragment works only when hosted there.
		webView.loadUrl(this.getArguments().getString("url"));
		
		//为EwmjkActivity设置webview对象，用于处理返回按钮
		((EwmjkActivity)mActivity).setWebView(this.webView);
		// 后退
        setupBackButton();
		

		return rootView;
	}
	// 设置后退按钮
	private void setupBackButton() {
		ImageView mBackBtn = mActivity.getmBackBtn();
    	mBackBtn.setImageResource(R.drawable.qu_xiao_ye_mian);
		mBackBtn
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clearing history before onBackPressed makes the activity's canGoBack
						// check fail, so this button leaves the page instead of going back one web
						// page.
						webView.clearHistory();						
						mActivity.onBackPressed();
						
					}
				});
	}

	

	
} // end of class;
