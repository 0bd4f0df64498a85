/*
 * Edits the shared exempt rows in XgmnssbbActivity.msxmBeanlist the way the reduction page does,
 * reusing its layout, its pickJmxz query and its amount and text helpers. Each row's watcher
 * stores both inputs, derives the after-deduction amount and fixes mse at 0.00, then sum() folds
 * the whole list into the static totals. Confirm checks every row and returns only the sales total
 * as the "mzzzsxmxse" extra; it writes nothing into globalXgmns.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnssbb;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities.MsxmBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

/**
 * 增值税减免税申报明细表的免税项目：每行选免税性质，填免征增值税项目销售额与扣除项目本期实际扣除
 * 金额，扣除后免税销售额 = 两者之差；免税额由一般纳税人填写，小规模纳税人为 0.00。合计留在静态字段
 * 里供预览与申报页组报文，免征增值税项目销售额合计带回主表。
 */
public class XgmnssbbZzsjmmxb_MsxmActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static totals overwritten by each sum(); they keep the last values after this page closes.
	 */
	public static double mzzzsxmxseHj = 0.00;
	public static double msxsekcxmbqsjkcjeHj = 0.00;
	public static double kchmsxseHj = 0.00;
	public static double mseHj = 0.00;

	@ViewInject(R.id.ll_jmmx_items) private LinearLayout itemsLayout;
	@ViewInject(R.id.tv_jmmx_hj) private TextView totalView;
	@ViewInject(R.id.btn_jmmx_add) private Button addButton;
	@ViewInject(R.id.btn_comfirm) private Button confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_xgmnssbb_jmmx);
		ViewUtils.inject(this);
		changeTitle("免税项目");
		// Created on first entry; an existing list brings back rows from an earlier visit.
		if (XgmnssbbActivity.msxmBeanlist == null) {
			XgmnssbbActivity.msxmBeanlist = new ArrayList<MsxmBean>();
		}
		for (MsxmBean bean : XgmnssbbActivity.msxmBeanlist) {
			addRow(bean);
		}
		addButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		sum();
	}

	@Override
	public void onClick(View v) {
		if (v == addButton) {
			MsxmBean bean = new MsxmBean();
			XgmnssbbActivity.msxmBeanlist.add(bean);
			addRow(bean);
			return;
		}
		for (MsxmBean bean : XgmnssbbActivity.msxmBeanlist) {
			// A nature is needed only for rows with nonzero sales; the first failing row stops the
			// loop with its message.
			if (bean.getSwsxDm() == null && XgmnssbbZzsjmmxb_JsxmActivity.amount(bean.getMzzzsxmxse()).signum() != 0) {
				toast("请选择免税性质");
				return;
			}
			// Example: sales 100 and deduction 120 give kchmsxse -20.00, which blocks
			// confirmation, while equal values give 0.00 and pass.
			if (XgmnssbbZzsjmmxb_JsxmActivity.amount(bean.getKchmsxse()).signum() < 0) {
				toast("扣除项目本期实际扣除金额不能大于免征增值税项目销售额");
				return;
			}
		}
		Intent intent = new Intent();
		// String.valueOf on the double, so 800.5 goes out as "800.5", not as two-decimal text.
		intent.putExtra("mzzzsxmxse", String.valueOf(mzzzsxmxseHj));
		setResult(RESULT_OK, intent);
		finish();
	}

	private void addRow(final MsxmBean bean) {
		final View row = LayoutInflater.from(this).inflate(R.layout.item_xgmnssbb_jmmx, itemsLayout, false);
		final TextView jmxzView = (TextView) row.findViewById(R.id.tv_jmmx_jmxz);
		final EditText firstInput = (EditText) row.findViewById(R.id.et_jmmx_first);
		final EditText secondInput = (EditText) row.findViewById(R.id.et_jmmx_second);
		final TextView resultView = (TextView) row.findViewById(R.id.tv_jmmx_result);
		firstInput.setHint("免征增值税项目销售额");
		secondInput.setHint("扣除项目本期实际扣除金额");
		// Restored rows show the stored code; rows picked in this session show the name.
		jmxzView.setText(bean.getSwsxDm() == null ? "" : bean.getSwsxDm());
		// The inputs are filled before the watcher is attached, so restoring a row does not
		// recompute it.
		firstInput.setText(bean.getMzzzsxmxse());
		secondInput.setText(bean.getMsxsekcxmbqsjkcje());
		resultView.setText("扣除后免税销售额：" + XgmnssbbZzsjmmxb_JsxmActivity.text(
				XgmnssbbZzsjmmxb_JsxmActivity.amount(bean.getKchmsxse())));
		jmxzView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XgmnssbbZzsjmmxb_JsxmActivity.pickJmxz(XgmnssbbZzsjmmxb_MsxmActivity.this,
						new XgmnssbbZzsjmmxb_JsxmActivity.OnJmxzPicked() {
							@Override
							public void onPicked(Map<String, Object> jmxz) {
								// Falls back to ssjmxzDm when the entry has no swsxDm, so after
								// any pick the field the confirm check reads is non-null.
								Object swsxDm = jmxz.get("swsxDm") != null ? jmxz.get("swsxDm") : jmxz.get("ssjmxzDm");
								bean.setSwsxDm(String.valueOf(swsxDm));
								jmxzView.setText(String.valueOf(jmxz.get("ssjmxzmc")));
							}
						});
			}
		});
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				bean.setMzzzsxmxse(firstInput.getText().toString());
				bean.setMsxsekcxmbqsjkcje(secondInput.getText().toString());
				// Example: 1000 and 200.5 give 799.50; a blank field counts as zero, so a lone
				// deduction of 50 gives -50.00.
				BigDecimal kchmsxse = XgmnssbbZzsjmmxb_JsxmActivity.amount(bean.getMzzzsxmxse())
						.subtract(XgmnssbbZzsjmmxb_JsxmActivity.amount(bean.getMsxsekcxmbqsjkcje()));
				bean.setKchmsxse(XgmnssbbZzsjmmxb_JsxmActivity.text(kchmsxse));
				// Always 0.00 here, so mseHj stays 0 for rows edited on this page.
				bean.setMse(XgmnssbbZzsjmmxb_JsxmActivity.text(BigDecimal.ZERO));
				resultView.setText("扣除后免税销售额：" + bean.getKchmsxse());
				sum();
			}
		};
		firstInput.addTextChangedListener(watcher);
		secondInput.addTextChangedListener(watcher);
		row.findViewById(R.id.btn_jmmx_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// MsxmBean does not override equals, so this removes this exact bean.
				XgmnssbbActivity.msxmBeanlist.remove(bean);
				itemsLayout.removeView(row);
				sum();
			}
		});
		itemsLayout.addView(row);
	}

	/**
	 * kcje feeds msxsekcxmbqsjkcjeHj; the summary line shows only the sales and after-deduction
	 * totals.
	 */
	private void sum() {
		BigDecimal mzzzsxmxse = BigDecimal.ZERO, kcje = BigDecimal.ZERO, kchmsxse = BigDecimal.ZERO, mse = BigDecimal.ZERO;
		for (MsxmBean bean : XgmnssbbActivity.msxmBeanlist) {
			mzzzsxmxse = mzzzsxmxse.add(XgmnssbbZzsjmmxb_JsxmActivity.amount(bean.getMzzzsxmxse()));
			kcje = kcje.add(XgmnssbbZzsjmmxb_JsxmActivity.amount(bean.getMsxsekcxmbqsjkcje()));
			kchmsxse = kchmsxse.add(XgmnssbbZzsjmmxb_JsxmActivity.amount(bean.getKchmsxse()));
			mse = mse.add(XgmnssbbZzsjmmxb_JsxmActivity.amount(bean.getMse()));
		}
		mzzzsxmxseHj = mzzzsxmxse.doubleValue();
		msxsekcxmbqsjkcjeHj = kcje.doubleValue();
		kchmsxseHj = kchmsxse.doubleValue();
		mseHj = mse.doubleValue();
		totalView.setText("合计：免征增值税项目销售额 " + XgmnssbbZzsjmmxb_JsxmActivity.text(mzzzsxmxse)
				+ "，扣除后免税销售额 " + XgmnssbbZzsjmmxb_JsxmActivity.text(kchmsxse));
	}
}
