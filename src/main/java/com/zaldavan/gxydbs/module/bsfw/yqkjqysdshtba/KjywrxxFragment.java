/*
 * Collects the withholding agent's details for the same filing flow, reading and writing the host
 * YqkjqysdsActivity's kjrywxxList. When a saved entry exists, it is restored. Otherwise the name,
 * identification number, address, postcode, finance head and phone are prefilled from the
 * registered taxpayer record held by GlobalVar. The save button runs validateForm and, when no
 * check fails, replaces the stored entry, sets isKjywrxx to 2 and goes back.
 */
package com.zaldavan.gxydbs.module.bsfw.yqkjqysdshtba;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

//扣缴人义务信息

public class KjywrxxFragment extends BaseFragment {
	/**
	 * Static status flag that is 1 until saveForm stores the data and 2 afterwards; shared by all
	 * instances.
	 */
	public static int isKjywrxx = 1;
	@ViewInject(R.id.tv_yqkjqysds_kjywrmc)
	private TextView nameText;
	@ViewInject(R.id.tv_yqkjqysds_kjywrsbh)
	private TextView idNoText;
	@ViewInject(R.id.et_yqkjqysds_kjywrywmc)
	private EditText foreignNameEt;
	@ViewInject(R.id.et_yqkjqysds_zcdz)
	private EditText addressEt;
	@ViewInject(R.id.et_yqkjqysds_lxr)
	private EditText contactEt;
	@ViewInject(R.id.et_yqkjqysds_yzbm)
	private EditText postcodeEt;
	@ViewInject(R.id.et_yqkjqysds_cwfzr)
	private EditText financeContactEt;
	@ViewInject(R.id.et_yqkjqysds_cz)
	private EditText faxEt;
	@ViewInject(R.id.et_yqkjqysds_dh)
	private EditText phoneEt;
	/**
	 * The reference is fetched once, when the fragment object is constructed.
	 */
	private Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();

	YqkjqysdsActivity activity;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_yqkjqysds_kjywrxx, container, false);
		ViewUtils.inject(this, contentView);
		setTitle("扣缴人义务信息");
		AnimDialogHelper.alertProgressMessage(getContext());
		AnimDialogHelper.dismiss();
		activity = (YqkjqysdsActivity) getActivity();
		initData();
		return contentView;
	}

	private void initData() {
		fillForm();
	}

	@OnClick({ R.id.btn_yqkj_kjrywxx })
	public void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.btn_yqkj_kjrywxx:
			if (!validateForm())
				saveForm();
			break;
		}
	}

	private void fillForm() {
		// Only the first stored entry is used; in the else branch the foreign name, contact and
		// fax stay empty for the user to fill.
		if (activity.kjrywxxList.size() > 0) {
			nameText.setText(activity.kjrywxxList.get(0).get("kjywrmc"));
			foreignNameEt.setText(activity.kjrywxxList.get(0).get("kjywrywmc"));
			idNoText.setText(activity.kjrywxxList.get(0).get("kjywrsbh"));
			addressEt.setText(activity.kjrywxxList.get(0).get("kjywrzcdz"));
			contactEt.setText(activity.kjrywxxList.get(0).get("kjywrlxrxm"));
			postcodeEt.setText(activity.kjrywxxList.get(0).get("kjywryzbm"));
			financeContactEt.setText(activity.kjrywxxList.get(0).get("kjywrcwfzrxm"));
			faxEt.setText(activity.kjrywxxList.get(0).get("kjywrcz"));
			phoneEt.setText(activity.kjrywxxList.get(0).get("kjywrlxdh"));

		} else {
			nameText.setText(taxpayerInfo.getNsrmc());
			idNoText.setText(taxpayerInfo.getNsrsbh());
			addressEt.setText(taxpayerInfo.getZcdz());
			postcodeEt.setText(taxpayerInfo.getZcdyzbm());
			financeContactEt.setText(taxpayerInfo.getCwfzrxm());
			phoneEt.setText(taxpayerInfo.getScjydlxdh());
		}
	}

	private void saveForm() {
		Map<String,String> map = new HashMap<>();
		map.put("kjywrmc", nameText.getText().toString());
		map.put("kjywrywmc", foreignNameEt.getText().toString());
		map.put("kjywrsbh", idNoText.getText().toString());
		map.put("kjywrzcdz", addressEt.getText().toString());
		map.put("kjywrlxrxm", contactEt.getText().toString());
		// Optional fields go through putOrEmpty; foreign name, identification number, address and
		// contact were already required by validateForm.
		putOrEmpty(map, "kjywryzbm", postcodeEt.getText().toString());
		putOrEmpty(map, "kjywrcwfzrxm", financeContactEt.getText().toString());
		putOrEmpty(map, "kjywrcz", faxEt.getText().toString());
		putOrEmpty(map, "kjywrlxdh", phoneEt.getText().toString());
		// Clearing first keeps kjrywxxList at one entry.
		activity.kjrywxxList.clear();
		activity.setKjrywxxList(map);
		isKjywrxx = 2;
		getActivity().onBackPressed();
	}

	private boolean validateForm() {
		if (foreignNameEt.getText().toString().isEmpty()) {
			toast("扣缴义务人英文名称不能为空");
			return true;
		}
		if (idNoText.getText().toString().isEmpty()) {
			toast("扣缴义务人识别号不能为空");
			return true;
		}
		if (addressEt.getText().toString().isEmpty()) {
			toast("注册地址不能为空");
			return true;
		}
		if (contactEt.getText().toString().isEmpty()) {
			toast("联系人不能为空");
			return true;
		}

		// Accepts only ASCII letters and semicolons, with no spaces or digits, e.g. "ABC;DEF"
		// passes and "ABC Co" fails.
		if (!Pattern.compile("^[a-zA-Z;]+$").matcher(foreignNameEt.getText().toString()).matches()) {
			toast("请输入英文名称");
			return true;
		}
		// Phone is optional; when given it must be an optional 0, then 1 and a digit from 1 to 9,
		// then nine digits, so 11 digits or 12 with the 0; numbers with an area code fail.
		if (!(phoneEt.getText().toString().isEmpty())
				&& !Pattern.compile("0?(11|12|13|14|15|16|17|18|19)[0-9]{9}").matcher(phoneEt.getText().toString())
						.matches()) {
			toast("请输入正确的电话号码");
			return true;
		}
		return false;
	}

	/**
	 * Stores the value, or an empty string when the value is empty.
	 */
	private void putOrEmpty(Map<String, String> rd, String key, String value) {
		if (value.isEmpty())
			rd.put(key, "");
		else
			rd.put(key, value);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
