/*
 * Late-payment fee calculator. Two date pickers fill the start and end views and the tax amount is
 * typed in. The calculate button checks these, turns the dates into a whole-day count with
 * daysBetween, and sends it with the amount to D1019. The reply's "info" map supplies both the day
 * count and the fee shown on screen. The clear button empties the results and the amount, while
 * the top reset button also empties both dates.
 */
package com.zaldavan.gxydbs.module.ggfw.sfjs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 滞纳金计算
 */
public class ZnjjsFragment extends BaseFragment {
	/**
	 * Holds the text written by DateUtils.showDatePicker; blank or "请选择" counts as not chosen.
	 */
	@ViewInject(R.id.tv_jsrqq)
	TextView tv_jsrqq;// 计算日期起
	@ViewInject(R.id.tv_jsrqz)
	TextView tv_jsrqz;// 计算日期止
	@ViewInject(R.id.et_skje)
	EditText et_skje;// 税款金额
	@ViewInject(R.id.tv_znts)
	TextView tv_znts;// 滞纳天数
	@ViewInject(R.id.tv_znj)
	TextView tv_znj;// 滞纳金
	private Calendar calendar = Calendar.getInstance();
	private Calendar currentCalendar = Calendar.getInstance();
	private TextView tv_right_btn;

	@OnClick({R.id.ssda_znjjs_btn_qk, R.id.tv_jsrqq, R.id.tv_jsrqz, R.id.btn_count})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_jsrqq:// 开始日期
				DateUtils.showDatePicker(mActivity, null, tv_jsrqq);
				break;
			case R.id.tv_jsrqz:// 结束日期
				DateUtils.showDatePicker(mActivity, null, tv_jsrqz);
				break;
			case R.id.ssda_znjjs_btn_qk:// 清空
				tv_znts.setText("");
				tv_znj.setText("");
				et_skje.setText("");
				break;
			case R.id.btn_count:// 计算
				String start = tv_jsrqq.getText().toString().trim();
				String end = tv_jsrqz.getText().toString().trim();
				String skje = et_skje.getText().toString().trim();

				// Checks run in this order: start date, end date, start not after end, then
				// amount.
				if (start.isEmpty() || "请选择".equals(start)) {
					toast("请选择计算日期起");
					return;
				}
				if (end.isEmpty() || "请选择".equals(end)) {
					toast("请选择计算日期止");
					return;
				}
				// If either date fails to parse, the stack trace is printed, the order check is
				// skipped, and validation goes on.
				try {
					if (DateUtils.parseDate(start).after(DateUtils.parseDate(end))) {
						toast("计算日期止不能早于计算日期起");
						return;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if (skje.isEmpty()) {
					toast("应缴纳税款金额不能为空");
					return;
				}

				// 设置软键盘隐藏
				InputMethodManager imm = (InputMethodManager) mActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mActivity.getCurrentFocus()
						.getWindowToken(), 0);

				// If parsing fails here, "ts" is left out, so the request carries only TaxCalcType
				// and skje.
				Map<String, Object> reqParam = new HashMap<>();
				reqParam.put("TaxCalcType", "calcShuiFeiZhiNaJin");
				try {
					reqParam.put("ts", daysBetween(DateUtils.parseDate(start),
							DateUtils.parseDate(end)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				reqParam.put("skje", skje);
				RemoteServiceInvoker.invokeService("D1019", reqParam,
						new ServiceResponseHandler(mActivity) {
							@SuppressWarnings("unchecked")
							@Override
							public void handleResult(Object result) {
								Map<String, Object> map = (Map<String, Object>) result;
								Map<String, Object> map2 = (Map<String, Object>) map
										.get("info");
								// Both values come from the server, so tv_znts shows the returned
								// "ts" rather than the locally computed count.
								tv_znts.setText(map2.get("ts").toString());
								tv_znj.setText(map2.get("znj").toString());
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

	/**
	 * 获取两个日期之间的天数
	 */
	private int daysBetween(Date smdate, Date bdate) {
		// Uses one Calendar for both dates and divides the millisecond gap by 86,400,000,
		// truncating. A 36-hour gap gives 1, and an end before the start gives a negative count. A
		// result outside int range makes Integer.parseInt throw, and the caller catches that.
		Calendar cal = Calendar.getInstance();
		cal.setTime(smdate);
		long time1 = cal.getTimeInMillis();
		cal.setTime(bdate);
		long time2 = cal.getTimeInMillis();
		long between_days = (time2 - time1) / (1000 * 3600 * 24);

		return Integer.parseInt(String.valueOf(between_days));
	}

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
							   Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.activity_ggfw_znjjs,
				null, false);
		ViewUtils.inject(this, contentView);
		setTitle(getArguments().getString("title"));
		initResetButton();
		currentCalendar.setTime(new Date());
		return contentView;
	}

	//顶部重置按钮
	private void initResetButton() {
		// Kept in a field. The button is in the host activity's layout, and setting its listener
		// replaces any earlier one.
		tv_right_btn = (TextView) getActivity().findViewById(R.id.tv_right_txt);
		tv_right_btn.setVisibility(View.VISIBLE);
		tv_right_btn.setText("重置");
		tv_right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the clear button, reset also empties both dates, so calculation fails the
				// date check until both are picked again.
				tv_jsrqq.setText("");
				tv_jsrqz.setText("");
				tv_znts.setText("");
				tv_znj.setText("");
				et_skje.setText("");
			}
		});
	}

}
