/*
 * Edits the print format and application reason for a request and writes them into the parameter
 * map of a shared kjsswszmwssUtil obtained from KjsswszmwssFragmentNew. On creation the two fields
 * are filled from that map, and the two format options are built for the picker dialog. Submitting
 * checks that a format was picked, turns its label into a code, stores four entries in the map and
 * pops the fragment back stack, so the values reach other code only through the same util.
 */
package com.zaldavan.gxydbs.module.bsfw.kjsswszmwss.newKj;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SqxxFragment extends BaseFragment {
	@ViewInject(R.id.tv_dygs)
	private TextView dygsTextView;
	@ViewInject(R.id.et_sqly)
	private EditText sqlyEditText;
	@ViewInject(R.id.btn_kjsswszm_sqxx_submit)
	private Button submitButton;
	private kjsswszmwssUtil util;
	/**
	 * Same map instance the util returns, so the puts in the submit handler change the util's map
	 * even before setParams is called.
	 */
	private Map<String, Object> formData;

	/**
	 * Option list handed to the picker dialog; each entry holds a "text" label and a "code".
	 */
	private List<Map<String, Object>> printFormats = new ArrayList<Map<String, Object>>();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.kjsswszm_sqxx, null);
		ViewUtils.inject(this, view);
		util = KjsswszmwssFragmentNew.getUtil();
		formData = util.getParams();
		initData();
		setListeners();
		return view;
	}

	private void setListeners() {
		dygsTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				com.zaldavan.gxydbs.base.utils.PbUtils.showTcxsDialog(mActivity, "打印格式",dygsTextView, printFormats);
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String printFormatMc = dygsTextView.getText().toString();
				String printFormatDm = ""; // 1,明细，2汇总
				if (TextUtils.isEmpty(printFormatMc)) {
					toast("请选择打印格式");
					return;
				}
				String applyFor = sqlyEditText.getText().toString().trim();
				// Any label other than "汇总" gives code "1", so picking "明细" stores dygs "1".
				if (printFormatMc.equals("汇总")) {
					printFormatDm = "2";
				} else {
					printFormatDm = "1";
				}
				formData.put("pzzkzl", "税收完税证明（文书式）");
				formData.put("dygs", printFormatDm);   // 打印格式
				formData.put("dygsMc", printFormatMc); // 打印格式名字
				formData.put("sqly", applyFor);        //申请理由
				util.setParams(formData);
				// Nothing is sent to a server here; the entered values only travel back through
				// the util once the back stack is popped.
				getFragmentManager().popBackStack();
			}
		});
	}

	private void initData() {
		ImageView my = (ImageView) mActivity.findViewById(R.id.my);
		my.setVisibility(View.INVISIBLE);

		// Fields are filled only from a non-empty map, so on a first visit both start blank, and a
		// missing key becomes empty text.
		if (formData != null && formData.size() > 0) {
			String printFormatsName = formData.get("dygsMc") == null ? "" : formData.get("dygsMc").toString();
			dygsTextView.setText(printFormatsName);
			String applyFor = formData.get("sqly") == null ? "" : formData.get("sqly").toString();
			sqlyEditText.setText(applyFor);
		}

		Map<String, Object> printFormat1 = new HashMap<String, Object>();
		printFormat1.put("text", "明细");
		printFormat1.put("code", "1");
		Map<String, Object> printFormat2 = new HashMap<String, Object>();
		printFormat2.put("text", "汇总");
		printFormat2.put("code", "2");
		printFormats.add(printFormat1);
		printFormats.add(printFormat2);
	}
}
