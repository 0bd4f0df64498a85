/*
 * Shows a financial-report web page inside an embedded WebView after fetching a per-taxpayer key
 * from a remote service. onCreate first configures the WebView and its clients, then sends the key
 * query. The response handler encrypts the key together with a timestamp into a query parameter,
 * stores the full address in url and loads it. The stored url then decides, for each navigation
 * the WebViewClient intercepts, whether the page keeps the JavaScript bridge named app. A null
 * result or an empty key shows a failure dialog that closes the activity, and onDestroy tears the
 * WebView down.
 */
package com.zaldavan.gxydbs.module.root;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.AESUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CwbbcjForHtmlActivity extends BaseActivity {

	@ViewInject(R.id.wv_container)
	private WebView webView;
	@ViewInject(R.id.pb_progress)
	private ProgressBar progressBar;
	/**
	 * Portal address built from the encrypted key; it stays null until the key query succeeds, and
	 * isPortalUrl compares later navigations against it.
	 */
	private String url;
	/**
	 * Key value taken from the query result, or an empty string when the result has none.
	 */
	private String cszkKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.inflateContentView(R.layout.webpage_container);
		ViewUtils.inject(this);
		changeTitle("财务报表报送与信息采集");
		// Must run before startTimer so the clients and the bridge are in place before the
		// response handler loads the portal.
		forceLogout();
		startTimer();
	}

	/**
	 * Sends one key query through D6666 and handles its result asynchronously; the progress dialog
	 * opened here is dismissed once a result arrives.
	 */
	private void startTimer() {
		AnimDialogHelper.alertProgressMessage(this, "纳税人权限查询中...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("tranId", "DZSWJ.ZHGLXT.JSPT.YHGL.QUERYKEY");
		// The djxh value comes from the global nsrdjxx record, and dyly is fixed at 2.
		params.put("s", " <djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh><dyly>2</dyly>");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(this) {
			@Override
			public void handleError(RemoteServiceInvokeError error, String errorMsg) {
				// Only delegates to the base handler; nothing here closes the activity on failure.
				super.handleError(error, errorMsg);
			}

			@Override
			public void handleResult(Object obj) {
				AnimDialogHelper.dismiss();
				Map resultMap = (Map) obj;
				if (resultMap != null) {
					// 缺少 keyvalue 时按空处理，避免得到 "null"
					cszkKey = resultMap.get("keyvalue") == null ? "" : resultMap.get("keyvalue") + "";
					if (!TextUtils.isEmpty(cszkKey)) {
						try {
							// Removes every dash, colon and space from the formatted current time
							// before it goes into the payload.
							String date = DateUtils.formatDateTime(new Date()).replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "");
							// Builds a JSON object holding the timestamp and the key; the whole
							// string is then encrypted and placed in the jmCszkKey query
							// parameter.
							String dataInfo = "{\"date\":\"" + date + "\",\"cszkKey\":\"" + cszkKey + "\"}";
							String para = AESUtil.encrypt(dataInfo, "YOUR_AES_KEY_16B");
							// Assigning url before loadUrl matters because isPortalUrl reads this
							// field, so navigations inside the portal keep the bridge.
							url = "https://risk-portal.example/risk/tax-data-list/financial-data?embedded=true&jmCszkKey=" + para
									+ "&chinasoft-title=%E8%B4%A2%E5%8A%A1%E6%8A%A5%E8%A1%A8%E6%99%BA%E8%83%BD%E5%A1%AB%E6%8A%A5&embedded=true";
							Log.e("cwurl", "cwurl loaded");
							webView.loadUrl(url);
						} catch (Exception e) {
							// A failure while encrypting or loading is only logged; the dialog is
							// already dismissed, so the activity stays open with nothing loaded
							// from here.
							e.printStackTrace();
						}
					}else{
						// With an empty key the page cannot be opened, so confirming the dialog
						// closes the activity.
						AnimDialogHelper.alertConfirmMessage(CwbbcjForHtmlActivity.this,"获取纳税人权限信息失败",new AnimAlertDialog.OnAnimDialogClickListener() {
							@Override
							public void onClick(AnimAlertDialog dialog) {
								AnimDialogHelper.dismiss();
								CwbbcjForHtmlActivity.this.finish();
							}
						});
					}
				} else {
					// A null result is handled the same way as an empty key.
					AnimDialogHelper.alertConfirmMessage(CwbbcjForHtmlActivity.this,"获取纳税人权限信息失败",new AnimAlertDialog.OnAnimDialogClickListener() {
						@Override
						public void onClick(AnimAlertDialog dialog) {
							AnimDialogHelper.dismiss();
							CwbbcjForHtmlActivity.this.finish();
						}
					});
				}
			}
		});
	}

	/**
	 * Applies general WebView settings and a default zoom chosen from screen density; where a
	 * setting is called more than once the last call wins, so the layout ends up as
	 * NARROW_COLUMNS.
	 */
	private void initStatusBarPadding() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);// 将图片调整到适合webview的大小
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDisplayZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true); // 允许访问文件
		webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
		webSettings.setSupportZoom(true); // 支持缩放
		webSettings.setLoadWithOverviewMode(true);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mDensity = metrics.densityDpi;
		Log.d("zoom", "densityDpi = " + mDensity);
		// Mapping: 240 dpi, DENSITY_XHIGH (320) and DENSITY_TV (213) choose FAR, 160 chooses
		// MEDIUM, 120 chooses CLOSE, and any other value, for example 480, falls through to
		// MEDIUM.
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

	/**
	 * Calls initStatusBarPadding, adds further settings, exposes this activity to page scripts as
	 * app, and installs the progress and navigation clients. It then calls loadUrl with the
	 * current url field, which startTimer has not yet filled when onCreate runs.
	 */
	private void forceLogout() {
		initStatusBarPadding();
		WebSettings webSettings = webView.getSettings();
		webView.getSettings().setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setInitialScale(100);
		webView.addJavascriptInterface(this, "app");
		// 优先使用缓存
		webSettings.setCacheMode(1);
		// 设置是否允许WebView使用File协议
		webSettings.setAllowFileAccess(true);

		// 加载图片
		webSettings.setLoadsImagesAutomatically(true);

		// 不保存密码
		webSettings.setSavePassword(false);

		// 设置文件的编码
		webSettings.setDefaultTextEncodingName("utf-8");

		// 支持javascript
		webSettings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// A value of 100 means the load is done and hides the bar; any lower value shows
				// the bar at that percentage.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);// 加载完毕隐藏进度条
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false for a null address leaves the load to the WebView itself.
				if (url == null)
					return false;
				// The bridge is added only for the portal's scheme and host and removed for any
				// other address. The page is then loaded here, and returning true stops the
				// WebView from loading it a second time.
				if (isPortalUrl(url)) {
					view.addJavascriptInterface(CwbbcjForHtmlActivity.this, "app");
				} else {
					view.removeJavascriptInterface("app");
				}
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(CwbbcjForHtmlActivity.this, "连接网络失败，请稍后重试", Toast.LENGTH_SHORT).show();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancels the request on any certificate error, so that page does not load; the
				// handler is only logged.
				handler.cancel();
				Log.e("https", "https=" + handler);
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
		webView.loadUrl(url);
	}

	/**
	 * Compares scheme and host case-insensitively against url and ignores port, path and query. An
	 * empty url, a missing scheme or a mismatch gives false. For example, an address differing
	 * only in the letter case of its host matches, while the same host reached over http instead
	 * of https does not.
	 */
	private boolean isPortalUrl(String target) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		Uri portal = Uri.parse(url);
		Uri uri = Uri.parse(target);
		return portal.getScheme() != null && portal.getScheme().equalsIgnoreCase(uri.getScheme())
				&& portal.getHost() != null && portal.getHost().equalsIgnoreCase(uri.getHost());
	}

	@Override
	protected void onDestroy() {
		// Loads blank content and clears history, then detaches and destroys the view and nulls
		// the field; the cast expects the WebView to still have a ViewGroup parent.
		if (webView != null) {
			webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			webView.clearHistory();
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
}
