/*
 * Small-scale taxpayer VAT calculator. The sales amount and rate are checked for blanks and sent
 * as trimmed text to remote service D1019. The "ynse" value from the reply's "info" map is written
 * to tv_ynsdse.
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
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 小规模纳税人增值税计算
 */
public class Ygmnsrzzsjs extends BaseFragment {

	/**
	 * Filled by ViewUtils.inject in createViewImpl and null before that.
	 */
	@ViewInject(R.id.et_xgmnsrzzsjs_ysxse)
	EditText et_ysxse;
	@ViewInject(R.id.et_xgmnsrzzsjs_sysl)
	EditText et_sysl;
	@ViewInject(R.id.tv_xgmnsrzzsjs_ynsdse)
	TextView tv_ynsdse;

	@OnClick(R.id.jssj_xgm_click)
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.jssj_xgm_click:
				final String ysxse = et_ysxse.getText().toString().trim();
				final String sysl = et_sysl.getText().toString().trim();
				// Sales is checked before rate, so when both are blank only the sales toast
				// appears. The client makes no numeric check.
				if (ysxse.isEmpty()) {
					toast("应税销售额不能为空");
					return;
				}
				if (sysl.isEmpty()) {
					toast("适用税率不能为空");
					return;
				}

				Map<String, Object> reqParam = new HashMap<>();
				reqParam.put("", "");
				reqParam.put("ysxse", ysxse);
				reqParam.put("sysl", sysl);
				RemoteServiceInvoker.invokeService("D1019", reqParam,
						new ServiceResponseHandler(mActivity) {
							@SuppressWarnings("unchecked")
							@Override
							public void handleResult(Object result) {
								// Reads the tax due from result.info.ynse and shows it as text
								// through toString.
								Map<String, Object> map = (Map<String, Object>) result;
								Map<String, Object> map2 = (Map<String, Object>) map
										.get("info");
								tv_ynsdse.setText(map2.get("ynse").toString());
							}

							@Override
							public void handleError(RemoteServiceInvokeError error,
									String message) {
								// Failures fall through to the base ServiceResponseHandler, and
								// the previous result stays on screen.
								super.handleError(error, message);
							}
						});
				break;
		}
	}

	//生命周期方法

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
							   Bundle savedInstanceState) {

		// Inflated with a null root and not attached; the returned view goes back to BaseFragment.
		View contentView = inflater.inflate(
				R.layout.activity_ggfw_xgmnsrzzsjs, null, false);
		ViewUtils.inject(this, contentView);
		setTitle("小规模纳税人增值税计算");
		return contentView;
	}
}
