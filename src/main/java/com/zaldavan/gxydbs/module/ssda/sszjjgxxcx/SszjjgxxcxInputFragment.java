/*
 * Collects the inputs for the institution search: a credit code field, plus two date text views
 * that open a date picker when tapped. When the query button is tapped, the three values are read
 * back as text and the credit code is required. All three then go in a Bundle under the keys
 * cjrqq, cjrqz and tyshxydm to a new SszjjgxxcxResultFragment through nextFragment. The page title
 * comes from the hosting activity's intent extra "title".
 */
package com.zaldavan.gxydbs.module.ssda.sszjjgxxcx;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.widget.custom.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 涉税专业服务机构信息查询-输入页面
 */
public class SszjjgxxcxInputFragment extends BaseFragment implements View.OnClickListener {
	@ViewInject(R.id.et_tyshzydm)
	private ClearEditText tyshxydmEdit;
	@ViewInject(R.id.tv_cjrqq)
	private TextView startDateView;
	@ViewInject(R.id.tv_cjrqz)
	private TextView endDateView;
	@ViewInject(R.id.btn_chaxun)
	private Button queryButton;
	private String startDate;
	private String endDate;
	private String creditCode;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sszjjgxxcx_input, null);
		// Injection must run before initViews, because the listeners there are set on the
		// @ViewInject fields, which are unset until this call.
		ViewUtils.inject(this, view);
		initViews();
		return view;
	}

	private void initViews() {
		// Reads the "title" extra from the activity's intent, so the activity must have been
		// started with extras.
		setTitle(getActivity().getIntent().getExtras().getString("title"));
		queryButton.setOnClickListener(this);
		startDateView.setOnClickListener(this);
		endDateView.setOnClickListener(this);
		mActivity.getmBackLayout().setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_chaxun:// 查询
			submitQuery();
			break;
		case R.id.tv_cjrqq:// 成立日期起
			pickDate(startDateView);
			break;
		case R.id.tv_cjrqz:// 成立日期止
			pickDate(endDateView);
			break;
		default:
			break;
		}
	}

	private void pickDate(final TextView view) {
		// The TextView itself is handed to the picker, and submitQuery reads the dates back from
		// these views' text rather than from separate fields.
		DateUtils.showDatePicker(mActivity, null, view);
	}

	private void submitQuery() {
		creditCode = tyshxydmEdit.getText().toString();
		startDate = startDateView.getText().toString();
		endDate = endDateView.getText().toString();

		// Only the credit code is checked. Empty dates pass through, and the result page fills
		// them in.
		if(TextUtils.isEmpty(creditCode)){
			toast("统一社会信用代码不能为空！");
			return;
		}

		Bundle extras = new Bundle();
		extras.putString("cjrqq", startDate);
		extras.putString("cjrqz", endDate);
		extras.putString("tyshxydm", creditCode);

		nextFragment(new SszjjgxxcxResultFragment(), extras);
	}

}
