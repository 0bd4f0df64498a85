/*
 * Shows the taxpayer basic-information form, where the user edits the applicant name, the legal
 * representative name, both signing dates and an industry label. The initial values come from the
 * host activity's shared jbxxFormVo map, and edits are written back into that map. Text watchers
 * store the names as they are typed, and the date-picker callbacks store the chosen dates. The
 * industry code is turned into a display name through the dictionary lookup. The confirm button
 * checks the four fields, then either lists what is missing or saves the fields, refreshes the
 * host's completion status and leaves the screen.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqysdstzhdsq;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.MyTextWatcher;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JmqysdstzhdsqNsrjbxxFragment extends BaseFragment {
	@ViewInject(R.id.et_sqr)
	private EditText sqrNameEditText;
	@ViewInject(R.id.tv_sqr_jbr_qzrq)
	private TextView sqrSignDateView;
	@ViewInject(R.id.et_fddbr_fzr_xm)
	private EditText legalNameEditText;
	@ViewInject(R.id.tv_fddbr_fzr_qzrq)
	private TextView legalSignDateView;
	@ViewInject(R.id.tv_hylb)
	private TextView industryView;

	/**
	 * Holds the shared form map; it is set by a cast in createViewImpl, so this fragment works
	 * only when attached to JmqysdstzhdsqActivity.
	 */
	private JmqysdstzhdsqActivity hostActivity;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
							   Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_jmqysdstzhdsq_nsrjbxx,
				container, false);
		// Injection must run before bindFormData, because the annotated view fields stay null
		// until then.
		ViewUtils.inject(this, view);
		hostActivity = (JmqysdstzhdsqActivity) getActivity();

		setTitle("纳税人基本信息");

		bindFormData();

		return view;
	}

	/**
	 * 数据绑定
	 */
	private void bindFormData() {
		// Each value is cast to String, so the map must hold strings under these keys.
		sqrNameEditText.setText((String) hostActivity.jbxxFormVo.get("sqrxm"));
		sqrSignDateView.setText((String) hostActivity.jbxxFormVo.get("sqrqzrq"));
		legalNameEditText.setText((String) hostActivity.jbxxFormVo.get("fddbrxm"));
		legalSignDateView.setText((String) hostActivity.jbxxFormVo.get("fddbrqzrq"));

		// The industry code hyDm is resolved through the dm_gy_hy dictionary; the callback both
		// displays the name and caches it under hyMc for later steps.
		DMUtils.queryDictValue(mActivity, "dm_gy_hy", "hy_dm", (String) hostActivity.jbxxFormVo.get("hyDm"), new CallbackWithObjectHandler() {

			@Override
			public void onCallback(Object param) {
				String hyMc = (String)param;
				industryView.setText(hyMc);
				hostActivity.jbxxFormVo.put("hyMc", hyMc);
			}
		});

		// The watchers are added after the initial setText calls, so filling the form from the map
		// does not write the same values back.
		sqrNameEditText.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {
				hostActivity.jbxxFormVo.put("sqrxm", editable.toString());
			}
		});

		legalNameEditText.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {
				hostActivity.jbxxFormVo.put("fddbrxm", editable.toString());
			}
		});
	}

	@OnClick({ R.id.tv_sqr_jbr_qzrq, R.id.tv_fddbr_fzr_qzrq,
		R.id.btn_sure })
	public void onClick(View btn) {
		switch (btn.getId()) {
			case R.id.tv_sqr_jbr_qzrq:
				// The picker opens at the date currently shown; the chosen date updates both the
				// label and the sqrqzrq entry.
				DateUtils.showDatePicker(mActivity, sqrSignDateView.getText()
						.toString(), new ServerTimeListener() {

					@Override
					public void onServerTime(String dateStr) {
						sqrSignDateView.setText(dateStr);
						hostActivity.jbxxFormVo.put("sqrqzrq", dateStr);
					}
				});
				break;
			case R.id.tv_fddbr_fzr_qzrq:
				DateUtils.showDatePicker(mActivity, legalSignDateView.getText()
						.toString(), new ServerTimeListener() {

					@Override
					public void onServerTime(String dateStr) {
						legalSignDateView.setText(dateStr);
						hostActivity.jbxxFormVo.put("fddbrqzrq", dateStr);
					}
				});
				break;

			case R.id.btn_sure:
				validateAndSave();
				break;
			default:
				break;
		}

	}

	/**
	 * 校验并保存
	 */
	private void validateAndSave() {
		// Validation reads the visible view contents rather than the map, so it checks exactly
		// what the user sees.
		String sqrxm = sqrNameEditText.getText().toString();
		String sqrqzrq = sqrSignDateView.getText().toString();
		String fddbrxm = legalNameEditText.getText().toString();
		String fddbrqzrq = legalSignDateView.getText().toString();
		List<String> errorList = new ArrayList<>();
		if (TextUtils.isEmpty(sqrxm)) {
			errorList.add("请输入申请人");
		}
		if (TextUtils.isEmpty(sqrqzrq)) {
			errorList.add("请选择申请人（经办人）签字日期");
		}
		if (TextUtils.isEmpty(fddbrxm)) {
			errorList.add("法定代表人(负责人)姓名");
		}
		if (TextUtils.isEmpty(fddbrqzrq)) {
			errorList.add("请选择 法定代表人（负责人）签字日期");
		}

		if (errorList.size() > 0) {
			StringBuilder errorMsg = new StringBuilder("提示:");
			// The counter starts at 1 for display and reads index i - 1; with two empty fields the
			// message becomes 提示: followed by 1、 and 2、 entries, each preceded by a blank line.
			for (int i = 1; i < errorList.size() + 1; i++) {
				errorMsg.append("\n\n" + i + "、" + errorList.get(i - 1));
			}
			AnimDialogHelper.alertConfirmMessage(mActivity,
					errorMsg.toString());
		} else {
			// The values are written again even though the watchers and pickers already stored
			// them, so the map matches the views exactly at save time.
			hostActivity.jbxxFormVo.put("sqrxm", sqrxm);
			hostActivity.jbxxFormVo.put("sqrqzrq", sqrqzrq);
			hostActivity.jbxxFormVo.put("fddbrxm", fddbrxm);
			hostActivity.jbxxFormVo.put("fddbrqzrq", fddbrqzrq);

			// The refresh runs before popping the back stack, so the previous screen shows the
			// updated completion state when it returns.
			hostActivity.fragment.refreshCompleteStatus();
			getFragmentManager().popBackStack();
		}
	}
}
