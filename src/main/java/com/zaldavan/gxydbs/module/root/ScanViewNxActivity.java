/*
 * Shows, in a TBS WebView, the page whose URL arrives in the launching intent's "scan_url" extra.
 * onCreate inflates and injects the views, then calls initStatusBarPadding. That method applies
 * the view settings (first through startTimer), installs the progress, title and navigation
 * clients, and loads the URL. Every finished page's URL is added to history. The back key uses
 * that list to reload the previous page instead of leaving, and onDestroy blanks and detaches the
 * view before destroying it.
 */
package com.zaldavan.gxydbs.module.root;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类描述：使用TBS显示网页视图
 * 类名称：ScanViewNxActivity
 */
public class ScanViewNxActivity extends BaseActivity {
	@ViewInject(R.id.pb_progress) //进度条
	private ProgressBar progressBar;
	@ViewInject(R.id.wv_container)
	private WebView webView;

	private String url; 
	/**
	 * Holds finished-page URLs in load order; onPageFinished appends and onKeyDown pops, so the
	 * same URL can appear more than once.
	 */
	private List<String> history=new ArrayList<String>();   //webView的历史记录链接

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.webpage_container);
		ViewUtils.inject(this);
		//获取Url
		url=this.getIntent().getStringExtra("scan_url");
		Log.e("url", "url="+url);		
		initStatusBarPadding();
	}

	//自适应不同像素
	private void startTimer() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setDisplayZoomControls(false);//不显示放大缩小控件
		// 允许使用js
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		// 让webview支持缩放
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Picks the default zoom from the screen density: 240, DENSITY_XHIGH and DENSITY_TV get
		// FAR, 120 gets CLOSE, and 160 or any other value gets MEDIUM.
		int mDensity = dm.densityDpi;
		Log.d("maomao", "densityDpi = " + mDensity);
		if (mDensity == 240) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == 160) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (mDensity == 120) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == DisplayMetrics.DENSITY_TV) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		}
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	}

	//初始化WebView并加载Url
	private void initStatusBarPadding() {
		// Applies the density-based settings first; the lines below repeat some of them, then add
		// storage, cache and client setup.
		startTimer();
		WebSettings  webSettings = webView.getSettings();
		webView.getSettings().setDomStorageEnabled(true);
		//设置网页自适应界面
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setInitialScale(100);
		//设置webView加载的页面的模式。
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setAllowFileAccess(false);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setSavePassword(false);
		webSettings.setDefaultTextEncodingName("utf-8");
		// 处理网页加载完成的进度条
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView webView, int newProgress) {
				// At 100 the bar is hidden; any lower value shows it again and sets its progress,
				// so it reappears on every new load.
				if(newProgress==100){
					progressBar.setVisibility(View.GONE);
				}else{
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
			}

			@Override
			public void onReceivedTitle(WebView webView, String title) {
				super.onReceivedTitle(webView, title);
				changeTitle(title);
			}
		});

		// 处理网页跳转
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				// Returning true after loadUrl keeps each non-null link inside this view; a null
				// URL is left to default handling.
				if (url == null) {
					return false;
				} else {
					webView.loadUrl(url);
					return true;
				}
			}

			@Override
			public void onReceivedError(WebView webView, int url, String defaultValue, String jsPrompResult) {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(ScanViewNxActivity.this, "连接网络失败，请稍后重试", Toast.LENGTH_SHORT).show();
				super.onReceivedError(webView, url, defaultValue, jsPrompResult);
			}

			@Override
			public void onPageStarted(WebView webView, String url, Bitmap favicon) {
				super.onPageStarted(webView, url, favicon);
			}

			//证书校验失败时取消加载
			@Override
			public void onReceivedSslError(WebView webView,
					SslErrorHandler sslErrorHandler, SslError sslError ) {
				// Cancelling stops any page whose certificate fails validation, and the user gets
				// no message about it.
				sslErrorHandler.cancel();
				Log.e("https","https=" + sslErrorHandler);
			}

			@Override
			public void onPageFinished(WebView webView, String url) {
				// The URL recorded here is what the back key later reloads, and that reload
				// records it again.
				super.onPageFinished(webView, url);
				//页面加载完成的网页链接
				history.add(url);
			};
		});
		webView.loadUrl(url);  //加载Url
	}

	//使WebView支持返回页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Needs at least two entries, because the last one is the current page and the one
			// before it is the target.
			if (webView.canGoBack()&&history.size()>1) {
				// Example: history [A, B, C] gives path B; C and B are both removed, leaving [A],
				// and B's onPageFinished then appends it again, giving [A, B].
				String path=history.get(history.size()-2);
				history.remove(history.size()-1);
				if(history.size()>0){
					history.remove(history.size()-1);
				}
				webView.loadUrl(path);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The null check, together with nulling the field at the end, lets this teardown run at
		// most once.
		if(webView!=null){
			//防止内存泄漏
			webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			webView.clearHistory();
			((ViewGroup)webView.getParent()).removeView(webView);
			webView.destroy();
			webView=null;
		}
		super.onDestroy();
	}
}
