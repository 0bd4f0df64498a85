/*
 * Second registration step for a natural-person account: prefilled from the static fields
 * JnYzmRegisterActivity stores, it collects a bank card, validates the form, runs a bank-card
 * real-name check and, only when that passes, submits the registration. On creation startTimer
 * fetches two dictionary parameters into cardCheckFlag and taxBureauCode, which the later
 * submission sends as yhksfzrzkg and zgswjg. The chain is initStatusBarPadding, then
 * checkIdentity, then forceLogout. Each remote call goes to service D6666 with an XML payload
 * under "s" and a transaction id under "tranId". On success it sets result code 1 and finishes,
 * which makes the calling screen finish too.
 */
package com.zaldavan.gxydbs.module.root;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.gxydbs.widget.custom.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：自然人账户实名注册
 */
public class JnSmrzRegisterActivity extends BaseActivity {
	@ViewInject(R.id.et_xm)
	ClearEditText nameInput;
	@ViewInject(R.id.et_sfz)
	ClearEditText idCardInput;
	@ViewInject(R.id.et_yhkh)
	ClearEditText bankCardInput;
	@ViewInject(R.id.et_sjh)
	ClearEditText phoneInput;

	@ViewInject(R.id.check_box_is_agree)
	CheckBox agreeCheckBox;

	/**
	 * Trimmed form values, captured by initStatusBarPadding and reused by checkIdentity and
	 * forceLogout so both requests send the same data.
	 */
	String realName, idCardNumber, bankCardNo, phoneNumber;

	/**
	 * Both fields are filled asynchronously by startTimer; they stay empty if the dictionary reply
	 * is empty or has not come back by the time the registration is submitted.
	 */
	private String cardCheckFlag = "";
	private String taxBureauCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_regist_smrz);
		ViewUtils.inject(this);
		changeTitle("自然人实名认证注册");

		// The dictionary lookup starts here so the two parameters are normally loaded before the
		// user submits. Name, ID and phone are copied from the previous screen; the bank card has
		// no counterpart there and starts blank.
		startTimer();
		if (JnYzmRegisterActivity.name != null) {
			nameInput.setText(JnYzmRegisterActivity.name);
		}
		if (JnYzmRegisterActivity.idCardNo != null) {
			idCardInput.setText(JnYzmRegisterActivity.idCardNo);
		}
		if (JnYzmRegisterActivity.tel != null) {
			phoneInput.setText(JnYzmRegisterActivity.tel);
		}
	}

	/**
	 * The register button runs validation and the remote chain. Tapping the agreement row only
	 * shows the agreement text and does not tick agreeCheckBox, whose state is read at submit
	 * time.
	 */
	@OnClick({ R.id.btn_regiest, R.id.ll_is_agree_xieyi })
	public void regiest(View v) {

		switch (v.getId()) {
		case R.id.btn_regiest:

			initStatusBarPadding();

			break;

		case R.id.ll_is_agree_xieyi:

			AnimDialogHelper.alertConfirmMessage(this, "本人同意在申请登录使用该地方税务局电子税务局时，委托银联商务进行实名认证，用于本市地方税务局为用户提供相关办税服务。");
			break;

		}
	}

	/**
	 * Loads the two parameter values of the cs_gy_xtcs_dzswj dictionary:
	 * the first row's CSZ is the card check switch, the second row's CSZ is
	 * the tax bureau code.
	 */
	private void startTimer() {
		// The request asks table cs_gy_xtcs_dzswj for the two parameter codes listed under csbm,
		// nested as value[0].param[0].csbm.
		Map<String, Object> requestMap = new HashMap<String, Object>();
		List<Map<String, Object>> value = new ArrayList<Map<String, Object>>();
		Map<String, Object> param1 = new HashMap<String, Object>();
		List<String> params = new ArrayList<String>();
		params.add("H0000001010000061");
		params.add("H0000001010000062");
		param1.put("csbm", params);
		List<Map<String, Object>> param = new ArrayList<Map<String, Object>>();
		param.add(param1);
		Map<String, Object> param2 = new HashMap<String, Object>();
		param2.put("dname", "cs_gy_xtcs_dzswj");
		param2.put("param", param);
		value.add(param2);
		requestMap.put("value", value);
		DMUtils.queryDictByMap(context, requestMap, new DMUtils.InitData() {
			@Override
			@SuppressWarnings("unchecked")
			public void onResult(Object result) {
				Map<String, Object> resultMap = (Map) result;
				// A null or empty reply leaves both fields at their empty-string defaults.
				if (resultMap == null || resultMap.size() <= 0) {
					return;
				}
				List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
				data.add((Map) result);
				// The reply mirrors the request shape: value[0].data is the list of rows, and each
				// row carries its parameter value under CSZ.
				List<Map<String, Object>> value = (List<Map<String, Object>>) data.get(0).get("value");
				Map<String, Object> table = value.get(0);
				List<Map<String, Object>> rows = (List<Map<String, Object>>) table.get("data");
				// Rows are taken by position: row 0 fills cardCheckFlag and row 1 fills
				// taxBureauCode. An empty list leaves both unchanged.
				if (rows.size() != 0) {
					Map<String, Object> row = rows.get(0);
					cardCheckFlag = (String) row.get("CSZ");

					Map<String, Object> resultCard = rows.get(1);
					taxBureauCode = (String) resultCard.get("CSZ");
				}
			}
		});
	}

	/**
	 * Validates the form and then starts the real-name check. Empty fields are checked first, in
	 * screen order, then the name, ID and phone formats, then the agreement box. Only the first
	 * failure is reported, so with an empty name and a bad phone only the name field shakes. The
	 * bank card is checked only for emptiness.
	 */
	private void initStatusBarPadding() {
		realName = nameInput.getText().toString().trim();
		idCardNumber = idCardInput.getText().toString().trim();
		bankCardNo = bankCardInput.getText().toString().trim();
		phoneNumber = phoneInput.getText().toString().trim();

		//form validation
		if (realName.isEmpty()) {
			nameInput.startShake();
		} else if (idCardNumber.isEmpty()) {
			idCardInput.startShake();
		} else if (bankCardNo.isEmpty()) {
			bankCardInput.startShake();
		} else if (phoneNumber.isEmpty()) {
			phoneInput.startShake();
		} else if (!Validator.isValidName(realName)) {
			showFieldError(nameInput, Validator.errorMessage);
		} else if (!Validator.isIdCard(idCardNumber)) {
			showFieldError(idCardInput, Validator.errorMessage);
		} else if (!Validator.isValidPhone(phoneNumber)) {
			showFieldError(phoneInput, Validator.errorMessage);
		} else if (!agreeCheckBox.isChecked()) {
			AnimDialogHelper.alertConfirmMessage(this, "请先阅读并同意银商实名验证服务协议 ，才能注册！");
		} else {
			checkIdentity();
		}
	}

	/**
	 * 自然人账户注册
	 */
	private void forceLogout() {
		// Shows its own progress dialog because checkIdentity dismisses the previous one before
		// calling here.
		AnimDialogHelper.alertProgressMessage(context, "提交中");
		Map<String, Object> map = new HashMap<>();
		map.put("yhxm", realName);
		map.put("sfzjhm", idCardNumber);
		map.put("lxdh", phoneNumber);
		// The ID number doubles as the registration name, and the password comes from the static
		// field set on the previous screen.
		map.put("yhzcm", idCardNumber);
		map.put("yhkl", JnYzmRegisterActivity.password);
		map.put("shxydm", "");
		map.put("yxbz", "Y");

		map.put("yhkh", bankCardNo);
		// These are the values loaded by startTimer; they are sent as empty strings if that lookup
		// has not filled them.
		map.put("yhksfzrzkg", cardCheckFlag);
		map.put("zgswjg", taxBureauCode);

		Map<String, Object> requestMap = new HashMap<>();
		requestMap.put("s", XmlUtils.toXml(map));
		requestMap.put("tranId", "DZSWJ.ZHGLXT.MHQX.YHGL.ZRRYHXXSAVEJD");

		RemoteServiceInvoker.invokeService("D6666", requestMap, new ServiceResponseHandler(context) {

			@Override
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss();
				Map<String, Object> responseBody = (Map) result;
				toast(responseBody.get("err_msg").toString());

				// err_msg is shown whatever the outcome, and only ret_code "1" counts as success.
				// Result code 1 makes JnYzmRegisterActivity.onActivityResult finish as well, so
				// both registration screens close.
				if ("1".equals(responseBody.get("ret_code").toString())) {
					toast("自然人实名认证通过并注册成功！");
					setResult(1);
					finish();
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String message) {
				AnimDialogHelper.dismiss();
				toast("自然人注册失败");
			}
		});
	}

	private void showFieldError(ClearEditText view, String message) {
		view.startShake();
		toast(message);
	}

	//real-name authentication
	private void checkIdentity() {
		// Sends name, ID, phone and bank card for verification; the fixed codes for sjqfbz, rzlx
		// and zjlx are passed as they are.
		AnimDialogHelper.alertProgressMessage(context, "认证中");

		Map<String, Object> map = new HashMap<>();
		map.put("zjxm", realName);//Name
		map.put("zjhm", idCardNumber);//ID Number
		map.put("kglsjh", phoneNumber);//Phone Number
		map.put("sjqfbz", "03");
		map.put("rzlx", "2");//Authentication type
		map.put("zjlx", "01");//Certificate type
		map.put("yhkh", bankCardNo);//Bank card number

		Map<String, Object> requestMap = new HashMap<>();
		requestMap.put("s", XmlUtils.toXml(map));
		requestMap.put("tranId", "DZSWJ.ZHGLXT.XXFW.YLSMRZ.CHECKIDENTITYREAL");

		RemoteServiceInvoker.invokeService("D6666", requestMap, new ServiceResponseHandler(context) {

			@Override
			public void handleResult(Object result) {
				Map<String, Object> responseBody = (Map) result;
				// operateFlag "1" is the only pass value. Anything else shows the server's
				// operateMessage and leaves the user on the form to correct it.
				if ("1".equals(responseBody.get("operateFlag").toString())) {
					AnimDialogHelper.dismiss();
					forceLogout();//register
				} else {
					AnimDialogHelper.dismiss();
					toast(responseBody.get("operateMessage").toString());
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String message) {
				AnimDialogHelper.dismiss();
				toast("实名认证失败");
			}
		});
	}
}
