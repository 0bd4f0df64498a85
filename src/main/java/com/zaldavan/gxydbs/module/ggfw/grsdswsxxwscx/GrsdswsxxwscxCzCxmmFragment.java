/*
 * Resets the query password in three server steps chained through callBack by key. "getcode"
 * requests an SMS code and keeps its id, and "yzyzm" checks the entered code against that id. On
 * result "00", "czxxmm" resets the password for the entered ID number and shows the new one. A
 * handler-driven countdown on the send button blocks repeat requests for 60 seconds, and server
 * failures show in an error dialog.
 */
package com.zaldavan.gxydbs.module.ggfw.grsdswsxxwscx;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GrsdswsxxwscxCzCxmmFragment extends BaseFragment implements CallBackAddress, CallBackError {

	// 身份证号码
	@ViewInject(R.id.grsdswsxxwscx_et_id_card)
	EditText et_id_card;

	// 姓名
	@ViewInject(R.id.grsdswsxxwscx_et_name)
	EditText et_name;

	// 电话号码
	@ViewInject(R.id.grsdswsxxwscx_et_phone_number)
	EditText et_phone_number;

	// 验证码
	@ViewInject(R.id.grsdswsxxwscx_fs_yzm_et)
	EditText et_yzm;

	// 发送验证码
	@ViewInject(R.id.grsdswsxxwscx_fs_yzm_btn)
	Button btn_yzm;

	// 倒计时剩余秒数
	private int secondIndex;
	// 获取验证码过后返回的验证码ID
	private String yzmId = "";
	private Handler handler = new Handler();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_grsdswsxxwscx_cz_cxmm, null);
		ViewUtils.inject(this, view);
		// The code field stays disabled until a code is first requested.
		et_yzm.setEnabled(false);

		return view;
	}

	@OnClick({R.id.grsdswsxxwscx_cz_cx_mm, R.id.grsdswsxxwscx_fs_yzm_btn})
	public void onClick(View v) {
		switch (v.getId()) {
			// 发送验证码
			case R.id.grsdswsxxwscx_fs_yzm_btn:
				if (Validator.isEmpty(et_phone_number.getText().toString())) {
					toast("请输入电话号码");
				} else if (!Validator.isValidPhone(et_phone_number.getText().toString())) {
					toast("请输入正确的电话号码");
				} else if (btn_yzm.getText().toString().equals("发送验证码") || btn_yzm.getText().toString().equals("重新获取")) {
					et_yzm.setEnabled(true);
					// Each tick subtracts before checking: labels run from 59 down to 1, one per
					// second, and "重新获取" appears on the 60th tick.
					secondIndex = 60;
					Runnable r = new Runnable() {
						@Override
						public void run() {
							secondIndex = secondIndex - 1;
							if (secondIndex == 0) {
								// No repost is made here, so the chain stops.
								handler.removeCallbacks(this);
								btn_yzm.setText("重新获取");
							} else {
								btn_yzm.setText(secondIndex + "秒后获取");
								handler.postDelayed(this, 1000);
							}
						}
					};
					handler.postDelayed(r, 1000);
					// The request goes out at once, while the first countdown tick comes a second
					// later.
					getYzmId();
				}

				break;

			// 重置查询密码
			case R.id.grsdswsxxwscx_cz_cx_mm:
				if (!validation()) {
					getYzm();
				}
				break;
		}
	}

	// 获取验证码
	private void getYzmId() {
		List<String> keys = new ArrayList<>();
		keys.add("sjhm");
		keys.add("mbbm");
		keys.add("jsonParam");
		keys.add("isYzm");
		keys.add("kzcs");
		List<String> values = new ArrayList<>();
		values.add(et_phone_number.getText().toString());
		// Values are added in the same order as keys, so the two lists stay aligned by index.
		values.add("NSRDXDLYZM");
		values.add("");
		values.add("Y");
		values.add("");
		InternewPostGet.postXmlData(getActivity(), keys, values, "D6666", "DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND", "getcode", this, this);
	}

	// 验证验证码是否正确
	private void getYzm() {
		List<String> keys = new ArrayList<>();
		keys.add("yzmbsID");
		keys.add("yzm");
		List<String> values = new ArrayList<>();
		values.add(yzmId);
		values.add(et_yzm.getText().toString());
		InternewPostGet.postXmlData(getActivity(), keys, values, "D6666", "DZSWJ.ZHGLXT.XXFW.VALIDATIONYZM", "yzyzm", this,
				this);
	}

	// 重置查询密码
	private void setCzCxmm() {
		List<String> keys = new ArrayList<>();
		keys.add("sfzjhm");
		List<String> values = new ArrayList<>();
		values.add(et_id_card.getText().toString());
		InternewPostGet.postXmlData(getActivity(), keys, values, "D6666", "DZSWJ.ZHGLXT.MHQX.GSCX.RESETPASSWORD", "czxxmm", this, this);
	}

	@Override
	public void callBack(Map<String, Object> param, String key) {
		switch (key) {
			case "getcode":
				yzmId = param.get("yzmId").toString();
				break;
			case "yzyzm":
				// setCzCxmm is called only from here, so a reset always follows a code check that
				// returned "00".
				if (param.get("yzjgDm").equals("00")) {
					setCzCxmm();
				} else {
					AnimDialogHelper.alertErrorMessage(getActivity(), "验证码错误");
				}
				break;
			case "czxxmm":
				// The new password arrives in newMm and is shown in a success dialog.
				AnimDialogHelper.alertSuccessMessage(getActivity(), "重置后的查询密码为" + param.get("newMm"));
				break;
		}
	}

	/**
	 * Checks stop at the first failure, in this order: ID number present and valid, name present,
	 * phone present and valid, code present.
	 */
	private boolean validation() {
		if (et_id_card.getText().toString().equals("")) {
			toast("请输入身份证号码");
			return true;
		} else if (!Validator.isIdCard(et_id_card.getText().toString())) {
			toast("请输入正确身份证号码");
			return true;
		} else if (et_name.getText().toString().equals("")) {
			toast("请输入姓名");
			return true;
		} else if (et_phone_number.getText().toString().equals("")) {
			toast("请输入电话号码");
			return true;
		} else if (!Validator.isValidPhone(et_phone_number.getText().toString())) {
			toast("请输入正确电话号码");
			return true;
		} else if (et_yzm.getText().toString().equals("")) {
			toast("请输入验证码");
			return true;
		} else
			return false;
	}

	@Override
	public void callBackError(String code, String msg) {
		AnimDialogHelper.alertErrorMessage(getActivity(), msg);
	}
}
