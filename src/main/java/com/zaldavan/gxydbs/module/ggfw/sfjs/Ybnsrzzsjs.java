/*
 * Validates eight general-taxpayer VAT fields and then calls remote service D1019. The fields are
 * sales of goods, labour and services, each with its own rate field, plus input tax and the credit
 * carried over from the last period. The "ynse" value in the reply's "info" map is shown in
 * tv_ynsdse, and errors go to the handler's default handling. ViewUtils.inject in createViewImpl
 * fills the fields and must run before any click.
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
 * 一般纳税人增值税计算
 *
 */
public class Ybnsrzzsjs extends BaseFragment {

	@ViewInject(R.id.et_ybnsrzzsjs_yshwxse)
	EditText et_yshwxse;
	@ViewInject(R.id.et_ybnsrzzsjs_sysl)
	EditText et_sysl;
	@ViewInject(R.id.et_ybnsrzzsjs_yslwxser)
	EditText et_yslwxser;
	@ViewInject(R.id.et_ybnsrzzsjs_sysl2)
	EditText et_sysl2;
	@ViewInject(R.id.et_ybnsrzzsjs_ysfwxse)
	EditText et_ysfwxse;
	@ViewInject(R.id.et_ybnsrzzsjs_sysl3)
	EditText et_sysl3;
	@ViewInject(R.id.et_ybnsrzzsjs_jxse)
	EditText et_jxse;
	@ViewInject(R.id.et_ybnsrzzsjs_sqldse)
	EditText et_sqldse;
	// 最终结果
	@ViewInject(R.id.tv_ybnsrzzsjs_ynsdse)
	TextView tv_ynsdse;

	@OnClick(R.id.jssj_yb_click)
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.jssj_yb_click:
				// All eight values are read and trimmed before any check runs.
				String yshwxse = et_yshwxse.getText().toString()
						.trim();
				String sysl = et_sysl.getText().toString().trim();
				String yslwxser = et_yslwxser.getText().toString()
						.trim();
				String sysl2 = et_sysl2.getText().toString().trim();
				String ysfwxse = et_ysfwxse.getText().toString()
						.trim();
				String sysl3 = et_sysl3.getText().toString().trim();
				String jxse = et_jxse.getText().toString().trim();
				String sqldse = et_sqldse.getText().toString().trim();

				// Blank fields are rejected in form order, with one toast per tap. The three rate
				// fields share the same message, so the toast alone does not say which rate is
				// blank.
				if (yshwxse.isEmpty()) {
					toast("应税货物销售额不能为空");
					return;
				}
				if (sysl.isEmpty()) {
					toast("适用税率不能为空");
					return;
				}
				if (yslwxser.isEmpty()) {
					toast("应税劳务销售额不能为空");
					return;
				}
				if (sysl2.isEmpty()) {
					toast("适用税率不能为空");
					return;
				}
				if (ysfwxse.isEmpty()) {
					toast("应税服务销售额不能为空");
					return;
				}
				if (sysl3.isEmpty()) {
					toast("适用税率不能为空");
					return;
				}
				if (jxse.isEmpty()) {
					toast("进项税额不能为空");
					return;
				}
				if (sqldse.isEmpty()) {
					toast("上期留抵税额不能为空");
					return;
				}

				Map<String, Object> reqParam = new HashMap<>();
				reqParam.put("", "");
				reqParam.put("ysxse", "");
				reqParam.put("sysl", "");
				// The reply is handled asynchronously after onClick returns: the result map, its
				// nested "info" map, then the "ynse" text.
				RemoteServiceInvoker.invokeService("D1019", reqParam,
						new ServiceResponseHandler(mActivity) {
							@SuppressWarnings("unchecked")
							@Override
							public void handleResult(Object result) {
								Map<String, Object> map = (Map<String, Object>) result;
								Map<String, Object> map2 = (Map<String, Object>) map
										.get("info");
								// tv_ynsdse is the only output and keeps its old value until a
								// reply arrives.
								tv_ynsdse.setText(map2.get("ynse").toString());
							}

							@Override
							public void handleError(RemoteServiceInvokeError error,
									String message) {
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
		// ViewUtils.inject binds both the annotated fields and the @OnClick method to views inside
		// contentView, so it has to follow inflation.
		View contentView = inflater.inflate(R.layout.activity_ybnsrzzsjs,
				null, false);
		ViewUtils.inject(this, contentView);
		setTitle("一般纳税人增值税计算");
		return contentView;
	}


}
