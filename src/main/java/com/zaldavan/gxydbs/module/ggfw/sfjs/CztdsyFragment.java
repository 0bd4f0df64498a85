/*
 * Sends an occupied land area and a per-square-metre annual amount to service D1019 with
 * TaxCalcType calcChengZhenTuDiShiYongShui, then displays the returned ynse. createViewImpl
 * injects the views and then installs the title-bar reset, the in-layout reset and the calculate
 * listener. The calculate handler checks the inputs, builds the request map and passes it to
 * requestCalculation, whose callback writes the result. The two reset actions differ in what they
 * put into the inputs.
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
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class CztdsyFragment extends BaseFragment {
	@ViewInject(R.id.et_cztdwhjss_zzsynse)
	EditText zzsynseEdit;
	@ViewInject(R.id.et_cztdwhjss_xfsyjnse)
	EditText taxPerSquareMeterEdit;
	@ViewInject(R.id.tv_cztdwhjss_yjnse)
	TextView taxPayableView;
	@ViewInject(R.id.bt_cztdwhjss_js)
	Button calcButton;
	@ViewInject(R.id.ssda_gfsjs_btn_qk)
	Button resetButton;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View cztdwhjssView = inflater.inflate(R.layout.fragment_ggfw_cztdsyjs,null, false);
		ViewUtils.inject(this, cztdwhjssView);
		try {
			if (getArguments() != null) {
				setTitle(getArguments().getString("title"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		setupResetButton();
		setupListeners();
		return cztdwhjssView;
	}

	private void setupListeners() {
		// The in-layout reset sets both inputs to "0" and clears the result.
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zzsynseEdit.setText("0");
				taxPerSquareMeterEdit.setText("0");
				taxPayableView.setText("");
			}
		});
		calcButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh map is built on each click; the zzsynseEdit value is sent as sjzytdmj,
				// which its prompt asks for as the actual occupied land area.
				Map<String, Object> requestParams= new HashMap<String, Object>();
				// All spaces are stripped, so input such as "1 200" is sent as "1200".
				String zzsynse = zzsynseEdit.getText().toString().replace(" ","");
				if (TextUtils.isEmpty(zzsynse)) {
					toast("请输入实际占用土地面积！");
					return;
				}
				// Each value goes into the map as soon as it passes its check; an early return
				// drops the partial map, so nothing is sent.
				requestParams.put("sjzytdmj", zzsynse);
				String taxPerSquareMeter = taxPerSquareMeterEdit.getText().toString().replace(" ", "");
				if (TextUtils.isEmpty(taxPerSquareMeter)) {
					toast("请输入每平方米年税额！");
					return;
				}
				requestParams.put("mpfmnse", taxPerSquareMeter);
				requestParams.put("TaxCalcType","calcChengZhenTuDiShiYongShui");
				requestCalculation(requestParams);
				InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
			}
		});
	}

	private void requestCalculation(final Map<String, Object> params) {
		// Uses the same service code as the other calculators; the TaxCalcType entry selects the
		// calculation, and the callback reads info.ynse.
		RemoteServiceInvoker.invokeService("D1019", params,new ServiceResponseHandler(mActivity) {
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
	private void setupResetButton() {
		// The right title text belongs to the host activity's layout, not to this fragment's.
		TextView cztdwhjssReset = (TextView) getActivity().findViewById(R.id.tv_right_txt);
		cztdwhjssReset.setVisibility(View.VISIBLE);
		cztdwhjssReset.setText("重置");
		cztdwhjssReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This reset empties the inputs, unlike the in-layout button, which writes "0".
				zzsynseEdit.setText("");
				taxPerSquareMeterEdit.setText("");
				taxPayableView.setText("");
			}
		});

	}
}
