/*
 * Lets the user change the query password. The view reads an ID number from its arguments, and the
 * button runs local checks. Only when those checks pass are the old and new passwords posted to
 * the service. Success toasts and leaves the screen, and failure shows the server's message.
 */
package com.zaldavan.gxydbs.module.ggfw.grsdswsxxwscx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CzNewPwdFragment extends BaseFragment implements CallBackAddress,
		CallBackError {

	@ViewInject(R.id.cz_et_pwd_up)
	EditText et_pwd_up;

	@ViewInject(R.id.cz_et_pwd)
	EditText et_pwd;

	@ViewInject(R.id.cz_et_new_pwd)
	EditText et_new_pwd;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cz_pwd, null);
		ViewUtils.inject(this, view);
		try {
			if (getArguments() != null) {
				// Read under the key "mzfzhm"; without arguments sfzjhm stays null.
				this.sfzjhm = getArguments().getString("mzfzhm");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	@OnClick(R.id.cz_pwd_btn)
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cz_pwd_btn:

			// validation() returns true when a check fails, so the request goes out only on false.
			if (!validation()) {
				cz_new_pwd();
			}
			break;
		}
	}

	private String sfzjhm;

	private void cz_new_pwd() {

		List<String> keys = new ArrayList<>();
		keys.add("sfzjhm");
		keys.add("oldMm");
		keys.add("newMm");
		List<String> values = new ArrayList<>();
		values.add(sfzjhm);
		values.add(et_pwd_up.getText().toString());
		// Only the first new-password field is sent; the confirmation field is compared locally in
		// validation().
		values.add(et_pwd.getText().toString());
		InternewPostGet.postXmlData(getActivity(), keys, values, "D6666",
				"DZSWJ.ZHGLXT.MHQX.GSCX.UPDATEMM", "getcode", this, this);
	}

	@Override
	public void callBack(Map<String, Object> param, String key) {
		toast("修改查询密码成功");
		getActivity().onBackPressed();
	}

	@Override
	public void callBackError(String code, String msg) {
		AnimDialogHelper.alertErrorMessage(getActivity(), msg);
	}

	/**
	 * Checks stop at the first failure, each with its own toast, in this order: old password, new
	 * password, confirmation, then equality of the two new entries.
	 */
	private boolean validation() {
		if (et_pwd_up.getText().toString().equals("")) {
			toast("请输入原查询密码");
			return true;
		} else if (et_pwd.getText().toString().equals("")) {
			toast("请输入新查询密码");
			return true;
		} else if (et_new_pwd.getText().toString().equals("")) {
			toast("请再次输入新查询密码");
			return true;
		} else if (!et_pwd.getText().toString()
				.equals(et_new_pwd.getText().toString())) {
			toast("请输入相同查询密码");
			return true;
		} else
			return false;
	}
}
