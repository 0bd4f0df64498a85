/*
 * Collects five consumption-tax inputs, stops at the first blank one with a toast, and sends the
 * trimmed text to remote service D1019 through RemoteServiceInvoker. The reply arrives later in a
 * ServiceResponseHandler, which copies the "ynse" entry of the response's "info" map into
 * tv_ynsdse. createViewImpl has to run before any click, because ViewUtils.inject there fills the
 * annotated fields and binds onClick.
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
 * 消费税计算
 */
public class Xfsjs extends BaseFragment {

	/**
	 * Bound to its layout id by ViewUtils.inject in createViewImpl, so each field is null until
	 * that method has run.
	 */
	@ViewInject(R.id.et_xfsjs_ysxse)
	EditText et_ysxse;
	@ViewInject(R.id.et_xfsjs_sysl)
	EditText et_sysl;
	@ViewInject(R.id.et_xfsjs_wgysxfpmj)
	EditText et_wgysxfpmj;
	@ViewInject(R.id.et_xfsjs_wgysxfpsybl)
	EditText et_wgysxfpsybl;
	@ViewInject(R.id.et_xfsjs_wtjgxfpynje)
	EditText et_wtjgxfpynje;
	@ViewInject(R.id.tv_xfsjs_ynsdse)
	TextView tv_ynsdse;

	/**
	 * The annotation lists one id, so the switch below has a single case.
	 */
	@OnClick(R.id.jssj_jsxfs_click)
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.jssj_jsxfs_click:
				final String ysxse = et_ysxse.getText().toString().trim();
				final String sysl = et_sysl.getText().toString().trim();
				final String wgysxfpmj = et_wgysxfpmj.getText().toString()
						.trim();
				final String wgysxfpsybl = et_wgysxfpsybl.getText().toString()
						.trim();
				final String wtjgxfpynje = et_wtjgxfpynje.getText().toString()
						.trim();

				// Checks follow form order and return at the first blank field, so each tap shows
				// at most one toast. Values are not parsed as numbers, so any non-blank text
				// reaches the server.
				if (ysxse.isEmpty()) {
					toast("应税销售额不能为空");
					return;
				}
				if (sysl.isEmpty()) {
					toast("适用税率不能为空");
					return;
				}
				if (wgysxfpmj.isEmpty()) {
					toast("当前准予扣除外购应税消费品买价不能为空");
					return;
				}
				if (wgysxfpsybl.isEmpty()) {
					toast("外购应税消费品适用率例不能为空");
					return;
				}
				if (wtjgxfpynje.isEmpty()) {
					toast("当前准予扣除委托加工消费品已纳税额不能为空");
					return;
				}

				Map<String, Object> reqParam = new HashMap<>();
				reqParam.put("", "");
				reqParam.put("ysxse", ysxse);
				reqParam.put("sysl", sysl);
				reqParam.put("wgysxfpmj", wgysxfpmj);
				reqParam.put("wgysxfpsybl", wgysxfpsybl);
				reqParam.put("wtjgxfpynje", wtjgxfpynje);
				RemoteServiceInvoker.invokeService("D1019", reqParam,
						new ServiceResponseHandler(mActivity) {
							@SuppressWarnings("unchecked")
							@Override
							public void handleResult(Object result) {
								// The result is read as a map whose "info" value is itself a map
								// holding the tax due under "ynse".
								Map<String, Object> map = (Map<String, Object>) result;
								Map<String, Object> map2 = (Map<String, Object>) map
										.get("info");
								tv_ynsdse.setText(map2.get("ynse").toString());
							}

							@Override
							public void handleError(RemoteServiceInvokeError error,
									String message) {
								// Failures go to the base handler's default handling, and
								// tv_ynsdse keeps its previous text.
								super.handleError(error, message);
							}
						});

				break;
		}
	}


	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
							   Bundle savedInstanceState) {

		// Inflated with a null root, so the view is not attached here and is returned to
		// BaseFragment.
		View contentView = inflater.inflate(R.layout.activity_ggfw_xfsjs,
				null, false);

		ViewUtils.inject(this, contentView);
		this.setTitle("消费税计算");

		return contentView;
	}


}
