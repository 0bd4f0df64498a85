/*
 * Edits the shared reduction rows in XgmnssbbActivity.jsxmBeanlist. onCreate builds one row view
 * per existing bean, and each row's TextWatcher writes the typed values back into its bean and
 * recomputes it. After any edit, add or delete, sum() folds the whole list into the static totals.
 * pickJmxz queries the remote service for selectable natures and hands the chosen map to a
 * callback, while amount and text do all parsing and two-decimal formatting; the exempt page
 * reuses all three. On confirm the rows are checked, the total is written into
 * XgmnssbbActivity.globalXgmns and returned as the "bqsjdjse" extra.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnssbb;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities.JsxmBean;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 增值税减免税申报明细表的减税项目：每行选减免性质，填期初余额与本期发生额，本期应抵减税额 =
 * 期初余额 + 本期发生额，全额抵减，期末余额 = 期初余额 + 本期发生额 - 本期实际抵减税额。合计留在
 * 静态字段里供预览与申报页组报文，本期实际抵减税额合计作为第16栏减征额带回主表。
 */
public class XgmnssbbZzsjmmxb_JsxmActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Totals are doubles overwritten by every sum() call; being static they keep the last computed
	 * values after this page closes.
	 */
	public static double qcyeHj = 0.00;
	public static double bqfseHj = 0.00;
	public static double bqydjseHj = 0.00;
	/**
	 * Always set equal to bqydjseHj, since the full due amount is deducted.
	 */
	public static double bqsjdjseHj = 0.00;
	/**
	 * Sums each row's qmye, which the watcher always sets to 0.00.
	 */
	public static double qmyeHj = 0.00;

	@ViewInject(R.id.ll_jmmx_items) private LinearLayout itemsLayout;
	@ViewInject(R.id.tv_jmmx_hj) private TextView totalView;
	@ViewInject(R.id.btn_jmmx_add) private Button addButton;
	@ViewInject(R.id.btn_comfirm) private Button confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before ViewUtils.inject so the @ViewInject fields resolve;
		// every later step uses them.
		inflateContentView(R.layout.activity_xgmnssbb_jmmx);
		ViewUtils.inject(this);
		changeTitle("减税项目");
		// Created on first entry so the add button and sum() have a list; an existing list brings
		// back rows from an earlier visit.
		if (XgmnssbbActivity.jsxmBeanlist == null) {
			XgmnssbbActivity.jsxmBeanlist = new ArrayList<JsxmBean>();
		}
		for (JsxmBean bean : XgmnssbbActivity.jsxmBeanlist) {
			addRow(bean);
		}
		addButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		// Run once at start so the summary and static totals match the restored rows, or read 0.00
		// for an empty list.
		sum();
	}

	@Override
	public void onClick(View v) {
		// Only the add and confirm buttons use this listener, so any view that is not the add
		// button is treated as confirm.
		if (v == addButton) {
			JsxmBean bean = new JsxmBean();
			XgmnssbbActivity.jsxmBeanlist.add(bean);
			addRow(bean);
			return;
		}
		// A row blocks confirmation only when it has a nonzero amount and no nature picked; an
		// untouched or all-zero row passes without one.
		for (JsxmBean bean : XgmnssbbActivity.jsxmBeanlist) {
			if (bean.getSsjmxzDm() == null && amount(bean.getBqydjse()).signum() != 0) {
				toast("请选择减免性质");
				return;
			}
		}
		// Stored here as two-decimal text, while the result extra uses String.valueOf on the
		// double, so a total of 1234.5 becomes "1234.50" here but "1234.5" in the intent.
		XgmnssbbActivity.globalXgmns.setBqsjdjse(text(BigDecimal.valueOf(bqsjdjseHj)));
		Intent intent = new Intent();
		intent.putExtra("bqsjdjse", String.valueOf(bqsjdjseHj));
		setResult(RESULT_OK, intent);
		finish();
	}

	private void addRow(final JsxmBean bean) {
		// Inflated against itemsLayout without attaching so the row gets that parent's layout
		// params; addView attaches it at the end.
		final View row = LayoutInflater.from(this).inflate(R.layout.item_xgmnssbb_jmmx, itemsLayout, false);
		final TextView jmxzView = (TextView) row.findViewById(R.id.tv_jmmx_jmxz);
		EditText firstInput = (EditText) row.findViewById(R.id.et_jmmx_first);
		EditText secondInput = (EditText) row.findViewById(R.id.et_jmmx_second);
		final TextView resultView = (TextView) row.findViewById(R.id.tv_jmmx_result);
		firstInput.setHint("期初余额");
		secondInput.setHint("本期发生额");
		// A restored row shows the stored code, while a row picked in this session shows the
		// nature's name from the query result.
		jmxzView.setText(bean.getSsjmxzDm() == null ? "" : bean.getSsjmxzDm());
		// The inputs are filled before the watcher is attached, so restoring rows does not
		// recompute or overwrite the stored amounts.
		firstInput.setText(bean.getQcye());
		secondInput.setText(bean.getBqfse());
		resultView.setText("本期实际抵减税额：" + text(amount(bean.getBqydjse())));
		jmxzView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickJmxz(XgmnssbbZzsjmmxb_JsxmActivity.this, new OnJmxzPicked() {
					@Override
					public void onPicked(Map<String, Object> jmxz) {
						// Only a pick sets ssjmxzDm, which the confirm check reads; a missing
						// swsxDm is stored as an empty string.
						bean.setSsjmxzDm(String.valueOf(jmxz.get("ssjmxzDm")));
						bean.setSwsxDm(jmxz.get("swsxDm") == null ? "" : String.valueOf(jmxz.get("swsxDm")));
						jmxzView.setText(String.valueOf(jmxz.get("ssjmxzmc")));
					}
				});
			}
		});
		// One watcher serves both inputs and re-reads both fields on every change, so editing
		// either keeps the bean's pair in step.
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				EditText first = (EditText) row.findViewById(R.id.et_jmmx_first);
				EditText second = (EditText) row.findViewById(R.id.et_jmmx_second);
				bean.setQcye(first.getText().toString());
				bean.setBqfse(second.getText().toString());
				// Example: 100 and 20.5 give bqydjse 120.50 and qmye 0.00; a blank or non-numeric
				// field counts as zero.
				BigDecimal bqydjse = amount(bean.getQcye()).add(amount(bean.getBqfse()));
				bean.setBqydjse(text(bqydjse));
				bean.setQmye(text(BigDecimal.ZERO));
				resultView.setText("本期实际抵减税额：" + bean.getBqydjse());
				sum();
			}
		};
		firstInput.addTextChangedListener(watcher);
		secondInput.addTextChangedListener(watcher);
		row.findViewById(R.id.btn_jmmx_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// JsxmBean does not override equals, so this removes this exact bean even if
				// another row holds the same values.
				XgmnssbbActivity.jsxmBeanlist.remove(bean);
				itemsLayout.removeView(row);
				sum();
			}
		});
		itemsLayout.addView(row);
	}

	/**
	 * Rebuilds every total from the whole list instead of adjusting by deltas, so adds, edits and
	 * deletes all end in the same state.
	 */
	private void sum() {
		BigDecimal qcye = BigDecimal.ZERO, bqfse = BigDecimal.ZERO, bqydjse = BigDecimal.ZERO, qmye = BigDecimal.ZERO;
		for (JsxmBean bean : XgmnssbbActivity.jsxmBeanlist) {
			qcye = qcye.add(amount(bean.getQcye()));
			bqfse = bqfse.add(amount(bean.getBqfse()));
			bqydjse = bqydjse.add(amount(bean.getBqydjse()));
			qmye = qmye.add(amount(bean.getQmye()));
		}
		qcyeHj = qcye.doubleValue();
		bqfseHj = bqfse.doubleValue();
		bqydjseHj = bqydjse.doubleValue();
		bqsjdjseHj = bqydjse.doubleValue();
		qmyeHj = qmye.doubleValue();
		// Both figures are the same value, since the actual deduction equals the due deduction.
		totalView.setText("合计：本期应抵减税额 " + text(bqydjse) + "，本期实际抵减税额 "
				+ text(bqydjse));
	}

	/**
	 * Receives the raw result map of the picked entry; callers read ssjmxzDm, swsxDm and ssjmxzmc
	 * from it.
	 */
	interface OnJmxzPicked {
		void onPicked(Map<String, Object> jmxz);
	}

	/** 查询本纳税人本属期增值税可用的减免性质，选中一项后交给 listener */
	static void pickJmxz(final BaseActivity activity, final OnJmxzPicked listener) {
		// Needs the registration info in GlobalVar and XgmnssbbActivity.globalXgmns to be set; the
		// period bounds come from the latter.
		Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("djxh", nsrdjxx.getDjxh());
		params.put("zsxmDm", "10101");
		params.put("zspmDm", "");
		params.put("skssqq", XgmnssbbActivity.globalXgmns.getSkssqq());
		params.put("skssqz", XgmnssbbActivity.globalXgmns.getSkssqz());
		params.put("jmzlxDm", "");
		params.put("ssjmxzDmRes", "");
		params.put("swjgDm", nsrdjxx.getZgswjDm());
		// s is the XML of the entries put so far, so it covers every query field but not tranId;
		// putting tranId above this line would move it into the XML.
		params.put("s", XmlUtils.mapToXml(params));
		params.put("tranId", "DZSWJ.ZHGLXT.SBJS.QUERYSSJMXZLIST");
		// handleResult dismisses this dialog first, on the not-found paths as well as on success.
		AnimDialogHelper.alertProgressMessage(activity);
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(activity) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss();
				Map<String, Object> resultMap = (Map<String, Object>) result;
				// Entries are expected under ssjmxzxxVO1lb inside a map at ssjmxzxxVO1List; a null
				// response or any other shape counts as nothing found.
				if (resultMap == null || !(resultMap.get("ssjmxzxxVO1List") instanceof Map)) {
					activity.toast("未查询到减免性质");
					return;
				}
				final List<Map<String, Object>> list = JSONUtils.getListValue(
						(Map<String, Object>) resultMap.get("ssjmxzxxVO1List"), "ssjmxzxxVO1lb");
				if (list.isEmpty()) {
					activity.toast("未查询到减免性质");
					return;
				}
				// Dialog item i shows list entry i, so which in the click handler indexes straight
				// into the list.
				String[] names = new String[list.size()];
				for (int i = 0; i < names.length; i++) {
					names[i] = String.valueOf(list.get(i).get("ssjmxzmc"));
				}
				new AlertDialog.Builder(activity).setTitle("减免性质").setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onPicked(list.get(which));
					}
				}).show();
			}
		});
	}

	/**
	 * Trims first; null, blank or unparsable text becomes zero, e.g. " 12.3 " gives 12.3 and "abc"
	 * gives 0.
	 */
	static BigDecimal amount(String value) {
		try {
			return value == null || value.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(value.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	/**
	 * Rounds half-up to two places without exponent form, e.g. 2.345 gives "2.35" and 1E+3 gives
	 * "1000.00".
	 */
	static String text(BigDecimal value) {
		return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
