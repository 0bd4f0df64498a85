/*
 * Activity that shows the download QR code layout under its own title and sets its window
 * brightness to full.
 */
package com.zaldavan.gxydbs.module.root;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;

public class MhAppImagePageFragment extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.fragment_menhu_app_qrcode);
		ViewUtils.inject(this);
		changeTitle("下载二维码");
		setWindowBrightness(this, 255);
	}

	private void setWindowBrightness(Activity activity, int i) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Maps 0..255 onto the 0..1 range of screenBrightness, so 255 gives 1.0; this affects only
		// this window.
		lp.screenBrightness = Float.valueOf(i) * (1f / 255f);
		activity.getWindow().setAttributes(lp);
	}
}
