/*
 * Shows a page inside a WebView. onCreate reads a relative url and an article id from the
 * launching intent, and initViews finds each view by resource name, joins the url to the
 * application's domain and loads it. The solution button returns the article id to the caller as a
 * RESULT_OK result and then calls finishActivity. The back button finishes the screen with a slide
 * animation.
 */
package com.rennolio.itaxer.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rennolio.itaxer.EtaxApplication;
import com.rennolio.itaxer.net.UrlBuilder;
import com.rennolio.itaxer.util.PrefsHelper;

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
/*
 * 网页显示详细内容
 * 
 */
public class EchatWebViewActivity extends BaseActivity implements View.OnClickListener {
	private EtaxApplication app;
	// Both come from the intent extras "url" and "id"; url is relative and is joined to the domain
	// in initViews.
	private String url,articleId;
	private PrefsHelper prefs;
	private WebView webView;
	private ImageButton solutionButton,backButton;
	private TextView titleView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layouts and ids are looked up by name through getIdentifier rather than R constants; a
		// name absent from the package yields 0.
		int EcharWebView = this.getResources().getIdentifier("echat_webview", "layout", this.getPackageName());
		setContentView(EcharWebView);
		prefs=PrefsHelper.getInstance(this.getApplicationContext());
		app=(EtaxApplication) this.getApplication();
		Intent intent=this.getIntent();
		url=intent.getStringExtra("url");
		articleId=intent.getStringExtra("id");
		// Runs last because initViews builds and loads the page from app and url, which must
		// already be set.
		initViews();
	}
	private void initViews() {
		solutionButton = (ImageButton) this.findViewById(getResources().
				getIdentifier("echat_solution_btn","id" , this.getPackageName()));
		titleView = (TextView) this.findViewById(getResources().
				getIdentifier("tv_title","id" , this.getPackageName()));
		backButton = (ImageButton) this.findViewById(getResources().
				getIdentifier("btn_back","id" , this.getPackageName()));
		webView = (WebView) findViewById(getResources().
				getIdentifier("webview","id" , this.getPackageName()));
		WebSettings websetting=webView.getSettings();
		// Replaces the WebView's whole user agent with this fixed value, so requests from the page
		// carry it instead of the default agent.
		websetting.setUserAgentString("ysyc");
		
		String urls=UrlBuilder.buildUrl(app.getDomain(), url);
		webView.loadUrl(urls);
		titleView.setText("详细内容");
		solutionButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v==solutionButton){
			Intent it=new Intent(EchatWebViewActivity.this, EChatOnlineActivity.class);
			it.putExtra("id",articleId );
			// The article id travels as the result data; setResult has to run before the activity
			// closes for the caller to receive it.
			setResult(Activity.RESULT_OK, it);
			this.finishActivity();
		}else if(v==backButton){
		      this.finish();
				// Called right after finish so the closing uses the named slide animations instead
				// of the default transition.
				this.overridePendingTransition(this.getResources().getIdentifier("push_left_in", "anim" , 
						this.getPackageName()), this.getResources().getIdentifier("push_right_in", "anim" , 
								this.getPackageName()));     
		}
	}
}
