/*
 * Dialog that, once its content view is ready, gives the content area a white rounded background,
 * hides the button bar and keeps its cancel and confirm text views for other code in this package.
 */
package com.zaldavan.gxydbs.module.bsfw.nsd12wysgssb;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;

public class BackDiolog extends BaseDialog{

	LinearLayout buttonBar;
	RelativeLayout  contentLayout;
	TextView   cancelView;
	/**
	 * Read by BackPressClickListener, which calls onBackPressed on this activity.
	 */
	Activity    activity;
	TextView confirmView;

	@Override
	protected void onContentReady() {
		buttonBar = (LinearLayout) findViewById(R.id.ll_bt);
		contentLayout=(RelativeLayout) findViewById(R.id.rl_tcxs);
		contentLayout.setBackgroundResource(R.drawable.radius_bg_white);
		buttonBar.setVisibility(View.GONE);
		
		cancelView = (TextView) findViewById(R.id.tv_qx);
		confirmView = (TextView) findViewById(R.id.tv_qd);
	}

	protected BackDiolog() {
		super(null);
	}

}
