/*
 * Read-only screen that shows the approved sales amounts for goods and labour and for services,
 * taken from the sbZzsxgmnsrqtxxVO extra. On creation it displays them, with "0.00" when a value
 * is missing, and builds their cumulative strings on static XgmnssbbActivity fields from the prior
 * grid rows. The confirm button and the title back button both call saveAndFinish, which writes
 * current and cumulative values into globalXgmns and returns the sum of the two displayed amounts.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnssbb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.utils.SBUtils;
import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities.SbZzsxgmnsrqtxxVO;
import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities.ZzsxgmnsrqcsxxGridlb;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class XgmnssbbHdxseFrgment extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tv_hwjlw_hdxse_hdxse)
	private TextView hdxseLwView;

	@ViewInject(R.id.tv_fw_hdxse_hdxse)
	private TextView hdxseFwView;

	@ViewInject(R.id.btn_comfirm)
	private Button confirmButton;

	private ZzsxgmnsrqcsxxGridlb lwGridlb;

	private ZzsxgmnsrqcsxxGridlb fwGridlb;

	private SbZzsxgmnsrqtxxVO sbZzsxgmnsrqtxxVO;
	private ImageView backButton6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.fragment_menuone_sfsb_xgmnssbb_hdxse);
		ViewUtils.inject(this);
		// Fills the views and computes the cumulative values before any click handler is attached.
		forceLogout();
		initStatusBarPadding();
		startTimer();
	}

	private void startTimer() {
		// The title back button saves too, so leaving through it also stores the values and
		// returns RESULT_OK.
		backButton6 = getmBackBtn();
		backButton6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveAndFinish();
			}
		});
	}

	private void initStatusBarPadding() {
		confirmButton.setOnClickListener(this);
	}

	private void forceLogout() {
		changeTitle("核定销售额");
		lwGridlb = (ZzsxgmnsrqcsxxGridlb) this.getIntent().getSerializableExtra("lwhwLj");
		fwGridlb = (ZzsxgmnsrqcsxxGridlb) this.getIntent().getSerializableExtra("fwLj");
		// fillDisplay reads this object without a null check, so the caller must supply the
		// "sbZzsxgmnsrqtxxVO" extra.
		sbZzsxgmnsrqtxxVO = (SbZzsxgmnsrqtxxVO) this.getIntent().getSerializableExtra("sbZzsxgmnsrqtxxVO");
		fillDisplay();
		computeHdxseLj();
	}

	private void fillDisplay() {

		hdxseLwView.setText(sbZzsxgmnsrqtxxVO.getDqdeYshwlwHdxse() != null ? sbZzsxgmnsrqtxxVO.getDqdeYshwlwHdxse() : "0.00");
		hdxseFwView.setText(sbZzsxgmnsrqtxxVO.getDqdeYsfwHdxse() != null ? sbZzsxgmnsrqtxxVO.getDqdeYsfwHdxse() : "0.00");
	}

	private void computeHdxseLj() {
		// A missing prior row, from an absent "lwhwLj" or "fwLj" extra, counts as "0.00", so the
		// cumulative value is built from the displayed amount alone.
		if (lwGridlb != null) {
			XgmnssbbActivity.hdxse_lw_hdxseLj = SBUtils.getInstance().addAmount(hdxseLwView.getText().toString(),
				lwGridlb.getHdxse());
		} else {
			XgmnssbbActivity.hdxse_lw_hdxseLj = SBUtils.getInstance().addAmount(hdxseLwView.getText().toString(),"0.00");
		}
		if (fwGridlb != null) {
			XgmnssbbActivity.hdxse_fw_hdxseLj = SBUtils.getInstance().addAmount(hdxseFwView.getText().toString(),
				fwGridlb.getHdxse());
		} else {
			XgmnssbbActivity.hdxse_fw_hdxseLj = SBUtils.getInstance().addAmount(hdxseFwView.getText().toString(),"0.00");
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_comfirm:
			saveAndFinish();
			break;

		default:
			break;
		}
	}

	private void saveAndFinish() {
		// The current values are the displayed texts, which are either the values from the extra
		// or "0.00".
		XgmnssbbActivity.globalXgmns.setHwlwHdxseBq(hdxseLwView.getText().toString());
		XgmnssbbActivity.globalXgmns.setHwlwHdxseLj(XgmnssbbActivity.hdxse_lw_hdxseLj);
		XgmnssbbActivity.globalXgmns.setFwHdxseBq(hdxseFwView.getText().toString());
		XgmnssbbActivity.globalXgmns.setFwHdxseLj(XgmnssbbActivity.hdxse_fw_hdxseLj);
		Intent intent = new Intent();
		// The two amounts are added as doubles and sent as String.valueOf text: 1200.0 and 300.5
		// give "1500.5", not two-decimal text.
		intent.putExtra("hdxse",
			String.valueOf(SBUtils.getInstance().parseDoubleSafe(hdxseLwView.getText().toString())+ SBUtils.getInstance().parseDoubleSafe(hdxseFwView.getText().toString())));
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

}
