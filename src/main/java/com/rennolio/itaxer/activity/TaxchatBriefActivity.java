/*
 * Shows a topic summary passed in by the launching screen: onCreate finds the views, builds the
 * image display options, reads the title, content and url extras and then fills the screen. The
 * text goes straight into the summary view. The image path is joined to the app domain and loaded
 * by Universal Image Loader with memory and disk caching, and the back button closes the screen.
 */
package com.rennolio.itaxer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.rennolio.itaxer.EtaxApplication;
import com.rennolio.itaxer.net.UrlBuilder;
import com.rennolio.itaxer.util.BitmapUtil;

// 专题摘要
public class TaxchatBriefActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton backButton;
	private TextView titleView;
	private TextView briefView;
	private DisplayImageOptions displayOptions;
	private ImageView imageView;
	/**
	 * Uses the process-wide ImageLoader instance rather than creating one.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private EtaxApplication app;

	private String title;
	private String content;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("taxchat_recommend_brief",
				"layout", getPackageName()));
		// Views are found before the extras are read, so showBrief can fill them at the end of
		// onCreate.
		initViews();
		// Read before showBrief, which needs the domain to build the image address.
		app = (EtaxApplication) getApplication();
		// Both id-based calls use the same placeholder drawable, and corners are rounded with a
		// radius of 8.
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.decodingOptions(BitmapUtil.getBitmapOptions())
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showImageForEmptyUri(getResources().getIdentifier("taxchat_recommend_default_load",
								"drawable", getPackageName()))
				.showImageOnLoading(getResources().getIdentifier("taxchat_recommend_default_load",
								"drawable", getPackageName()))
				.displayer(new RoundedBitmapDisplayer(8)).build();

		// 获取传递过来的内容
		Intent intent = getIntent();
		// All three extras come from the launching intent; a missing one is null.
		title = intent.getStringExtra("title");
		content = intent.getStringExtra("content");
		url = intent.getStringExtra("url");

		// Runs last because it needs the views, the display options, the domain and the extras all
		// set.
		showBrief();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(getResources().getIdentifier(
				"btn_back", "id", getPackageName()));
		titleView = (TextView) findViewById(getResources().getIdentifier(
				"tv_title", "id", getPackageName()));
		briefView = (TextView) findViewById(getResources().getIdentifier(
				"taxchat_brief", "id", getPackageName()));
		imageView = (ImageView) findViewById(getResources().getIdentifier(
				"taxchat_brief_img", "id", getPackageName()));
		// 赋予事件
		backButton.setOnClickListener(this);
	}

	private void showBrief() {
		// The header text is the same fixed label for every summary.
		titleView.setText("专题摘要");
		briefView.setText(content);
		// The url extra is treated as a path under the app domain and joined by UrlBuilder; the
		// placeholder drawable shows until the image arrives.
		imageLoader.displayImage(UrlBuilder.buildUrl(app.getDomain(), url), imageView,
				displayOptions);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		}
	}
}
