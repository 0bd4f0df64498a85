/*
 * Collects two already-paid tax amounts and a location choice, sends them to the remote service
 * "D1019" with a TaxCalcType of calcChengShiWeiHuJianSheShui, and shows the returned ynse value.
 * createViewImpl inflates the layout and injects the views first, so that setupResetButton and
 * setupListeners can use the injected fields. The calculate handler checks the inputs in order and
 * maps the chosen location text to a code from 1 to 3. It then hands the map to
 * requestCalculation, whose callback writes the result into taxPayableView. The reset action lives
 * on the host activity's right title text and restores the inputs and the result.
 */
package com.zaldavan.gxydbs.module.ggfw.sfjs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CswhjsFragment extends BaseFragment {
	@ViewInject(R.id.et_cswhjss_zzsynse)
	EditText zzsynseEdit;
	@ViewInject(R.id.et_cswhjss_xfsynse)
	EditText consumeTaxEdit;
	@ViewInject(R.id.tv_szd)
	TextView locationView;
	@ViewInject(R.id.tv_chwhjss_yjnse)
	TextView taxPayableView;
	@ViewInject(R.id.bt_cswhjss_js)
	Button calcButton;
	/**
	 * Options for the location picker; each map carries a code string and a display text, and
	 * setupListeners fills the list.
	 */
	List<Map<String, Object>> locationItems = new ArrayList<Map<String, Object>>();
	/**
	 * Location code sent as szd; it is recomputed from the displayed text on every calculation, so
	 * the initial 1 is only a default.
	 */
	private int locationType = 1;
	/**
	 * Rebuilt on each calculate click, so no key survives from an earlier request.
	 */
	private Map<String, Object> requestParams;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View cswhjssView = inflater.inflate(R.layout.fragment_ggfw_cswhjs, null, false);
		// Injection must run before the setup calls below, which dereference the @ViewInject
		// fields.
		ViewUtils.inject(this, cswhjssView);
		try {
			if (getArguments() != null) {
				setTitle(getArguments().getString("title"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		setupResetButton();
		setupListeners();
		return cswhjssView;
	}

	/**
	 * Builds the three location options, then wires the location picker and the calculate button.
	 */
	private void setupListeners() {
		Map<String, Object> location1 = new HashMap<String, Object>();
		location1.put("code", "1");
		location1.put("text", "市区");
		locationItems.add(location1);
		Map<String, Object> location2 = new HashMap<String, Object>();
		location2.put("code", "2");
		location2.put("text", "县，镇");
		locationItems.add(location2);
		Map<String, Object> location3 = new HashMap<String, Object>();
		location3.put("code", "3");
		location3.put("text", "非市区、县城、镇");
		locationItems.add(location3);
		// 设置下拉框事件
		locationView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes locationView and the option list to the dialog helper; the calculate
				// handler later reads the location from locationView's text and matches it against
				// the same texts listed above.
				PbUtils.showTcxsDialog(mActivity, "所在地", locationView,locationItems);
			}
		});

		calcButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestParams = new HashMap<String, Object>();
				// Spaces are removed anywhere in this string, whereas the next field is only
				// trimmed at its ends.
				String zzsynse = zzsynseEdit.getText().toString()
						.replace(" ", "");
				if (TextUtils.isEmpty(zzsynse)) {
					toast("请输入增值税已纳税额！");
					return;
				}
				String xfsynse = consumeTaxEdit.getText().toString().trim();
				if (TextUtils.isEmpty(xfsynse)) {
					toast("请输入消费税已纳税额！");
					return;
				}
				String location = locationView.getText().toString().replace(" ","");
				if (TextUtils.isEmpty(location)) {
					toast("请选择所在地！");
					return;
				}
				// Maps the text back to a code: for example "县，镇" gives 2, and any non-blank text
				// other than the first two labels gives 3.
				if (location.equals("市区")) {
					locationType = 1;
				} else if (location.equals("县，镇")) {
					locationType = 2;
				} else {
					locationType = 3;
				}
				requestParams.put("xfsynse", xfsynse);
				requestParams.put("zzsynse", zzsynse);
				requestParams.put("szd", locationType);
				requestParams.put("TaxCalcType","calcChengShiWeiHuJianSheShui");
				// The request is sent before the keyboard is hidden; the reply arrives later
				// through the handler.
				requestCalculation(requestParams);
				InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
			}
		});
	}

	/**
	 * Calls service D1019 with the given map; the handler reads body.info.ynse and shows it as
	 * text, and leaves the previous result in place when the response is null or has no ynse.
	 */
	private void requestCalculation(final Map<String, Object> params) {
		RemoteServiceInvoker.invokeService("D1019",params, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object responseParams) {
				if (responseParams != null) {
					Map<String, Object> body = (Map<String, Object>) responseParams;
					Map<String, Object> result = (Map<String, Object>) body.get("info");
					if (result.get("ynse") != null) {
						taxPayableView.setText(result.get("ynse") + "");
					}
				}
			}
		});
	}

	// 设置重置按钮事件
	private void setupResetButton() {
		// Looks the view up in the host activity rather than in this fragment's layout, so the
		// activity's layout must contain tv_right_txt.
		TextView cswhjssRestTextView = (TextView) getActivity().findViewById(R.id.tv_right_txt);
		cswhjssRestTextView.setVisibility(View.VISIBLE);
		cswhjssRestTextView.setText("重置");
		cswhjssRestTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset writes "0" into both amounts instead of leaving them empty, and clears the
				// location so a new choice is needed.
				zzsynseEdit.setText("0");
				consumeTaxEdit.setText("0");
				taxPayableView.setText("");
				locationView.setText("");
			}
		});

	}
}
