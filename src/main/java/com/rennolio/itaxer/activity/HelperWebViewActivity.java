/*
 * Shows one helper article. Its HelperBean comes from the intent, fills the title and praise line,
 * and gives the page URL for the WebView. The tips view passes the same bean on to TipsActivity.
 */
package com.rennolio.itaxer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rennolio.itaxer.bean.HelperBean;

/**
 * Shows an article page of an account; its tips button opens the article's tips.
 */
public class HelperWebViewActivity extends BaseActivity implements View.OnClickListener {
	private HelperBean helperBean;
	private ImageButton backButton;
	private TextView tipsView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and views are found by resource name in this app's package, not through
		// generated R constants.
		setContentView(getResources().getIdentifier("helper_webview", "layout", getPackageName()));
		helperBean = (HelperBean) getIntent().getSerializableExtra("helperBean");

		backButton = (ImageButton) findViewById(getResources().getIdentifier("btn_back", "id", getPackageName()));
		tipsView = (TextView) findViewById(getResources().getIdentifier("helper_tips", "id", getPackageName()));
		((TextView) findViewById(getResources().getIdentifier("tv_title", "id", getPackageName())))
				.setText(helperBean.getTax_name());
		((TextView) findViewById(getResources().getIdentifier("helper_praise", "id", getPackageName())))
				.setText(helperBean.getArticleTitle() + "  赞 " + helperBean.getPraiseCount());
		WebView webView = (WebView) findViewById(getResources().getIdentifier("webview", "id", getPackageName()));
		// Setting a WebViewClient keeps links the user follows inside this WebView instead of
		// handing them to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(helperBean.getUrl());
		backButton.setOnClickListener(this);
		tipsView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity with the two saved in onCreate.
		if (v == backButton) {
			finishActivity();
		} else if (v == tipsView) {
			Intent intent = new Intent(this, TipsActivity.class);
			// Sent under the same key, "helperBean", that it was received with.
			intent.putExtra("helperBean", helperBean);
			startActivity(intent);
		}
	}
}
