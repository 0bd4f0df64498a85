/*
 * Shows one tip page in a WebView. init builds the address from the app domain and the HelperBean
 * url extra, sets the title, shows a cancelable dialog when the network is available, and loads
 * the page. A WebChromeClient posts message 1 when loading reaches 100 percent, and the handler
 * then dismisses the dialog.
 */
package com.rennolio.itaxer.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.rennolio.itaxer.EtaxApplication;
import com.rennolio.itaxer.net.UrlBuilder;
import com.rennolio.itaxer.bean.HelperBean;
import com.rennolio.itaxer.util.TimeUtil;
import com.rennolio.itaxer.util.ToastUtils;

@SuppressLint("JavascriptInterface")
public class TipsContentWebviewActivity extends BaseActivity{
	private TextView titleView;
	private WebView webView;
	private EtaxApplication app;
	private ProgressDialog progressDialog;
	private String url;
	private String title;

	private HelperBean helper=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("tips_webview", "layout", getPackageName()));
		
		init();
		
	}
	
	public void init(){
		
		app=(EtaxApplication)getApplication();
		
		Intent intent=getIntent();
		helper=(HelperBean)intent.getSerializableExtra("helperBean");
		// UrlBuilder is called with an empty path, and the tip's url is appended unchanged after
		// the result.
		url=UrlBuilder.buildUrl(app.getDomain(), "")+helper.getUrl();
		title=helper.getArticleTitle();
		
		titleView=(TextView)findViewById(getResources().getIdentifier("tv_title", "id", getPackageName()));
		titleView.setText(title);
		
		if (TimeUtil.isNetworkAvailable(getApplicationContext())) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("loading......");
			// Cancelable, unlike the tips list dialog, so the user can dismiss it before loading
			// ends.
			progressDialog.setCancelable(true);
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();
		}else{
			ToastUtils.showToast(this, "请检查网络", getResources().getIdentifier("error", "drawable", getPackageName()), Toast.LENGTH_SHORT);
		}
		webView = (WebView) findViewById(getResources().getIdentifier("webview", "id",getPackageName()));
		webView.loadUrl(url);
		
		webView.getSettings().setJavaScriptEnabled(true);
		// Exposes the interface object to page scripts under the name imagelistner.
		webView.addJavascriptInterface(new ImageJsInterface(this), "imagelistner");
		
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Only full progress dismisses the dialog; intermediate values are ignored.
				if (newProgress==100) {
					Message message=new Message();
					message.what=1;
					handler.sendMessage(message);
				}
			}
		});
	}
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==1) {
				// The dialog is null when no network was found in init, since it is then never
				// created.
				if (progressDialog!=null){
					progressDialog.dismiss();
				}
			}
		}
	};
	
	public void back(View v){
		
		finishActivity();
	}
	
	
	
	// 注入网页的JS接口对象
	
	public class ImageJsInterface{
		/**
		 * Keeps the context it was given; the class declares no other members.
		 */
		private Context context;
		public ImageJsInterface(Context context2) {
			this.context=context2;
		}
	}
}
