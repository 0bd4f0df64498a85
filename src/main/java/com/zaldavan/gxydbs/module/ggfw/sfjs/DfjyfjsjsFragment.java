/*
 * Sends two already-paid tax amounts to service D1019 with TaxCalcType calcDiFangJiaoYuFuJiaShui
 * and shows the returned ynse. The calculate button is bound through the xUtils @OnClick
 * annotation when ViewUtils.inject runs in createViewImpl, rather than by a listener set in code.
 * onBtnClick checks the inputs and builds the map, and requestCalculation's callback writes the
 * result. The reset action is installed on the host activity's right title text.
 */
package com.zaldavan.gxydbs.module.ggfw.sfjs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.tools.ClooseKeyboard;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public class DfjyfjsjsFragment extends BaseFragment {

	@ViewInject(R.id.et_dfjyfjs_zzsynse)
	private EditText zzsynseEdit;
	@ViewInject(R.id.et_dfjyfjs_xfsyjnse)
	private EditText consumeTaxEdit;
	@ViewInject(R.id.tv_dfjyfjs_yjnse)
	private TextView taxPayableView;

	/**
	 * Holds the activity's right title text once setupResetButton has found it.
	 */
	private TextView rightTitleView;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		View dfjyfjssView = inflater.inflate(R.layout.fragment_dfjyfjs_js, null,false);
		// Besides the fields, injection connects onBtnClick to bt_dfjyfjs_js through its @OnClick
		// annotation.
		ViewUtils.inject(this, dfjyfjssView);
		try {
			if (getArguments() != null) {
				setTitle(getArguments().getString("title"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		setupResetButton();
		return dfjyfjssView;
	}

	@OnClick({R.id.bt_dfjyfjs_js })
	public void onBtnClick(View v) {
		// Only one id is bound, so this check just ignores clicks from any other view.
		if (v.getId() == R.id.bt_dfjyfjs_js) {
			// Both inputs are trimmed only at their ends; inner spaces are kept and sent.
			String zzsynse = zzsynseEdit.getText().toString().trim();
			String xfsynse = consumeTaxEdit.getText().toString().trim();
			if (zzsynse.isEmpty()) {
				toast("请输入增值税已纳税额！");
			} else if (xfsynse.isEmpty()) {
				toast("请输入消费税已纳税额！");
			} else {
				// The keyboard is hidden only after both checks pass, just before the request goes
				// out.
				ClooseKeyboard.hideKeyboard(getActivity());
				Map<String, Object> requestParams = new HashMap<String, Object>();
				requestParams.put("zzsynse", zzsynse);
				requestParams.put("xfsynse", xfsynse);
				requestParams.put("TaxCalcType", "calcDiFangJiaoYuFuJiaShui");
				requestCalculation(requestParams);
			}
		}
	}

	/*
	 * 发起计算请求
	 */
	private void requestCalculation(final Map<String, Object> params) {
		RemoteServiceInvoker.invokeService("D1019",
				params,new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object responseParams) {
				if (responseParams != null) {
					// The response is read as a map whose info entry is itself a map holding ynse;
					// with no ynse, the shown result stays as it was.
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
		rightTitleView = (TextView) getActivity().findViewById(R.id.tv_right_txt);
		rightTitleView.setVisibility(View.VISIBLE);
		rightTitleView.setText("重置");
		rightTitleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the first amount field focusable, then writes "0" to both amounts and
				// clears the result.
				zzsynseEdit.setFocusable(true);
				zzsynseEdit.setText("0");
				consumeTaxEdit.setText("0");
				taxPayableView.setText("");
			}
		});
	}
}
