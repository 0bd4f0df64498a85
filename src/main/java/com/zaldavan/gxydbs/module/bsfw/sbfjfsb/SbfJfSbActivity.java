/*
 * Shows a screen with three tappable text fields and a create button; onCreate inflates the
 * layout, binds the annotated views through xUtils injection, then sends clicks on all four views
 * to this activity's onClick.
 */
package com.zaldavan.gxydbs.module.bsfw.sbfjfsb;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SbfJfSbActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.tv_sbbh)
	private TextView sbbhView;
	@ViewInject(R.id.tv_fkhdrqq)
	private TextView fkhdrqqView;
	@ViewInject(R.id.tv_fkhdrqz)
	private TextView fkhdrqzView;
	@ViewInject(R.id.btn_create)
	private Button createButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_sbfjfsb);
		ViewUtils.inject(this);
		startTimer();
	}

	/**
	 * Despite its name, this only registers the activity as click listener; it must run after
	 * ViewUtils.inject, because the fields stay null until injection.
	 */
	private void startTimer() {
		sbbhView.setOnClickListener(this);
		fkhdrqqView.setOnClickListener(this);
		fkhdrqzView.setOnClickListener(this);
		createButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
	}
}
