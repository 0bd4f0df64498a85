/*
 * First registration step for a natural-person account: it collects name, ID, password and phone,
 * optionally verifies the phone by SMS code, then opens JnSmrzRegisterActivity for the real-name
 * step. Entered values are kept in public static fields so the next screen can prefill its form
 * and send the password. Whether the SMS code is required comes from the global system parameter
 * read in onCreate. Getting a code runs startTimer, which first checks that the number is not yet
 * registered, then initStatusBarPadding, which sends the code and starts the 60-second countdown.
 * Result code 1 from the next screen finishes this one.
 */
package com.zaldavan.gxydbs.module.root;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.widget.custom.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 *Natural person registered account
 */
public class JnYzmRegisterActivity extends BaseActivity {
	@ViewInject(R.id.et_xm)
	ClearEditText nameInput;
	@ViewInject(R.id.et_sfz)
	ClearEditText idCardInput;
	@ViewInject(R.id.et_mm)
	ClearEditText passwordInput;
	@ViewInject(R.id.et_remm)
	ClearEditText repasswordInput;
	@ViewInject(R.id.et_sjh)
	ClearEditText phoneInput;
	@ViewInject(R.id.tv_pwdlevel)
	TextView pwdLevelView;
	@ViewInject(R.id.et_yzm)
	ClearEditText smsCodeInput;

	@ViewInject(R.id.ck_dlmm)
	CheckBox showPwdCheck;
	@ViewInject(R.id.ck_qdmm)
	CheckBox showRepwdCheck;
	@ViewInject(R.id.tv_code)
	TextView sendCodeText;
	@ViewInject(R.id.all_code)
	AutoLinearLayout codeLayout;
	/**
	 * These hold the last trimmed values entered. forceLogout writes them, and startTimer also
	 * writes tel. JnSmrzRegisterActivity reads name, idCardNo, tel and password.
	 */
	public static String name;
	public static String idCardNo;
	public static String password;
	public static String repassword;
	public static String nickname;
	public static String tel;
	public static String yzm;
	/**
	 * Set in onCreate from "Y".equals(...), so it is never null when forceLogout tests it.
	 */
	Boolean smsVerifyEnabled;

	/**
	 * Identifier of the last code sent, taken from the yzmId reply field. It stays empty until a
	 * send succeeds, which lets forceLogout require that a code was requested first.
	 */
	String smsSessionId = "";

	private TextWatcher passwordWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String pwdString = s.toString().trim();
			// The strength label appears only for trimmed lengths from 8 to 16. A 7-character
			// password hides it; a 12-character one shows the level returned by Type.classify.
			if (pwdString.length() < 8 || pwdString.length() > 16) {
				pwdLevelView.setVisibility(View.GONE);
			} else {
				pwdLevelView.setVisibility(View.VISIBLE);
				Level level = Type.classify(pwdString);
				switch (level) {
				case PLONE:
					pwdLevelView.setBackgroundColor(Color.parseColor("#FF7F50"));
					pwdLevelView.setText("低");
					break;
				case PLTWO:
					pwdLevelView.setBackgroundColor(Color.parseColor("#FFB90F"));
					pwdLevelView.setText("较低");
					break;
				case PLTHREE:
					pwdLevelView.setBackgroundColor(Color.parseColor("#D1EEEE"));
					pwdLevelView.setText("中");
					break;
				case PLFOUR:
					pwdLevelView.setBackgroundColor(Color.parseColor("#B4EEB4"));
					pwdLevelView.setText("较高");
					break;
				case PLFIVE:
					pwdLevelView.setBackgroundColor(Color.parseColor("#8FBC8F"));
					pwdLevelView.setText("高");
					break;
				// Any level not listed above falls back to the lowest style.
				default:
					pwdLevelView.setBackgroundColor(Color.parseColor("#FF7F50"));
					pwdLevelView.setText("低");
					break;
				}
			}
		}
	};
	/**
	 * 60-second countdown for resending the code, ticking every second
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			sendCodeText.setText(millisUntilFinished / 1000 + "秒后可重发");
			sendCodeText.setEnabled(false);
		}

		@Override
		public void onFinish() {
			sendCodeText.setEnabled(true);
			sendCodeText.setText("获取验证码");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_regist_yzm);
		ViewUtils.inject(this);
		changeTitle("自然人注册验证码验证");

		passwordInput.addTextChangedListener(passwordWatcher);

		// When SMS verification is off, the code row is hidden and forceLogout goes straight to
		// the real-name screen.
		smsVerifyEnabled = "Y".equals(GlobalVar.getInstance().getXtcs().getZRRZCYZMQYBZ());
		if (smsVerifyEnabled) {
			codeLayout.setVisibility(View.VISIBLE);
		} else {
			codeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * One handler serves the register button, the two show-password toggles and the get-code link.
	 * Each toggle switches only its own field between plain and masked text and swaps the eye
	 * icon.
	 */
	@OnClick({ R.id.btn_regiest, R.id.ck_dlmm, R.id.ck_qdmm, R.id.tv_code })
	public void regiest(View v) {

		switch (v.getId()) {
		case R.id.btn_regiest:
			forceLogout();
			break;
		case R.id.ck_dlmm:
			if (showPwdCheck.isChecked()) {
				passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				showPwdCheck.setButtonDrawable(R.drawable.zheng_yan);
			} else {
				passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				showPwdCheck.setButtonDrawable(R.drawable.bi_yan);
			}
			break;
		case R.id.ck_qdmm:
			if (showRepwdCheck.isChecked()) {
				repasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				showRepwdCheck.setButtonDrawable(R.drawable.zheng_yan);
			} else {
				repasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				showRepwdCheck.setButtonDrawable(R.drawable.bi_yan);
			}
			break;
		case R.id.tv_code:
			startTimer();
			break;

		}
	}

	/**
	 * Validates the phone before anything is sent: an empty field shakes, and a bad format shakes
	 * and toasts the validator's message. The number is stored in tel and passed through
	 * htmlEncode so characters such as < or & cannot break the XML fragment, e.g. "a<b" becomes
	 * "a&lt;b".
	 */
	private void startTimer() {
		tel = phoneInput.getText().toString().trim();

		if (tel.isEmpty()) {
			phoneInput.startShake();
			return;
		}

		if (!Validator.isValidPhone(tel)) {
			showFieldError(phoneInput, Validator.errorMessage);
			return;
		}

		// check whether the phone number is already registered
		AnimDialogHelper.alertProgressMessage(this, "验证码获取中...");
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap
				.put("s", "<djxh></djxh><sjhm>" + TextUtils.htmlEncode(tel) + "</sjhm><sfzjhm></sfzjhm><yhzcm></yhzcm><yhid></yhid>");
		requestMap.put("tranId", "DZSWJ.ZHGLXT.MHQX.YHGL.QUERYZRRYHXX");
		RemoteServiceInvoker.invokeService("D6666", requestMap, new ServiceResponseHandler(context) {
			@Override
			public void handleError(RemoteServiceInvokeError error, String message) {
				super.handleError(error, message);
			}

			@Override
			public void handleResult(Object result) {
				if (result != null) {
					Map<String, Object> jsonObject = (Map<String, Object>) result;
					// If the user query reply has no MHQX00056Grid, no account holds this number
					// and the code is sent. Otherwise the user is told the number is already
					// registered.
					if (jsonObject.get("MHQX00056Grid") == null) {
						AnimDialogHelper.dismiss();
						initStatusBarPadding();
					}
					else {
						AnimDialogHelper.alertErrorMessage(JnYzmRegisterActivity.this, "该手机号已经注册，请更换手机号或去大厅注销该自然人！");
					}
				}
			}
		});
	}

	/**
	 * Disables the link while sending so it cannot be tapped twice. returnCode "0" with a
	 * non-empty yzmId stores the id and starts the countdown. A failed reply or a call error
	 * re-enables the link with its original text.
	 */
	private void initStatusBarPadding() {
		sendCodeText.setEnabled(false);
		sendCodeText.setText("发送中...");
		Map<String, Object> requestMap = new HashMap<String, Object>();

		requestMap.put("s", "<sjhm>" + TextUtils.htmlEncode(tel)
				+ "</sjhm><mbbm>NSRDXDLYZM</mbbm><jsonParam></jsonParam><isYzm>Y</isYzm><kzcs></kzcs>");
		requestMap.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND");
		RemoteServiceInvoker.invokeService("D6666", requestMap, new ServiceResponseHandler(context) {
			@Override
			public void handleError(RemoteServiceInvokeError error, String message) {
				super.handleError(error, message);
				sendCodeText.setEnabled(true);
				sendCodeText.setText("获取验证码");
			}

			@Override
			public void handleResult(Object result) {
				Map<String, Object> responseBody = (Map) result;
				if ("0".equals(responseBody.get("returnCode"))) {
					smsSessionId = (String) responseBody.get("yzmId");
					if (!TextUtils.isEmpty(smsSessionId))
						countDownTimer.start();
				}
				else {
					sendCodeText.setEnabled(true);
					sendCodeText.setText("获取验证码");
					toast("验证码发送失败");
				}
			}
		});
	}

	
	private void forceLogout() {
		name = nameInput.getText().toString().trim();
		idCardNo = idCardInput.getText().toString().trim();
		password = passwordInput.getText().toString().trim();
		repassword = repasswordInput.getText().toString().trim();
		tel = phoneInput.getText().toString().trim();
		yzm = smsCodeInput.getText().toString().trim();

		// Checks run in order: empty fields first, then name, ID, password rules, the matching
		// confirmation and the phone format. The first failure shakes its field and stops. The SMS
		// code is required only when smsVerifyEnabled is set, and then a code must have been
		// requested, since smsSessionId is empty until a send succeeds.
		if (name.isEmpty()) {
			nameInput.startShake();
		} else if (idCardNo.isEmpty()) {
			idCardInput.startShake();
		} else if (password.isEmpty()) {
			passwordInput.startShake();
		} else if (repassword.isEmpty()) {
			repasswordInput.startShake();
		} else if (tel.isEmpty()) {
			phoneInput.startShake();
		} else if (!Validator.isValidName(name)) {
			showFieldError(nameInput, Validator.errorMessage);
		} else if (!Validator.isIdCard(idCardNo)) {
			showFieldError(idCardInput, Validator.errorMessage);
		}
		else if (!Validator.isValidPassword(password)) {
			showFieldError(passwordInput, Validator.errorMessage);
		} else if (!Validator.isSamePassword(password, repassword)) {
			showFieldError(repasswordInput, Validator.errorMessage);
		} else if (!Validator.isValidPhone(tel)) {
			showFieldError(phoneInput, Validator.errorMessage);
		} else if (smsVerifyEnabled) {
			if (smsSessionId.isEmpty()) {
				toast("请先获取验证码");
				return;
			}

			if (yzm.isEmpty()) {
				smsCodeInput.startShake();
			} else {
				AnimDialogHelper.alertProgressMessage(context, "提交中");
				verifySmsCode();
			}
		} else {
			// Request code 1 pairs with onActivityResult, which finishes this screen when the next
			// one reports result code 1.
			startActivityForResult(new Intent(this, JnSmrzRegisterActivity.class), 1);
		}
	}

	/**
	 * Sends the stored code id together with the typed code. yzjgDm "00" is the only pass and
	 * opens the real-name screen; otherwise yzjgMs is shown. The progress dialog is opened by
	 * forceLogout and dismissed here in both branches.
	 */
	private void verifySmsCode() {
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("s", "<yzmbsID>" + TextUtils.htmlEncode(smsSessionId) + "</yzmbsID><yzm>"
				+ TextUtils.htmlEncode(yzm) + "</yzm>");
		requestMap.put("tranId", "DZSWJ.ZHGLXT.XXFW.VALIDATIONYZM");

		RemoteServiceInvoker.invokeService("D6666", requestMap, new ServiceResponseHandler(context) {
			@Override
			public void handleResult(Object result) {

				Map<String, Object> responseBody = (Map) result;

				if (((String) responseBody.get("yzjgDm")).equals("00")) {
					AnimDialogHelper.dismiss();
					startActivityForResult(new Intent(JnYzmRegisterActivity.this, JnSmrzRegisterActivity.class), 1);
				}
				else {
					toast((String) responseBody.get("yzjgMs"));
					AnimDialogHelper.dismiss();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1, which JnSmrzRegisterActivity sets after a successful registration,
		// closes this screen. Backing out returns a different code and leaves it open with its
		// fields intact.
		if (1 == resultCode)
			finish();
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showFieldError(ClearEditText view, String message) {
		view.startShake();
		toast(message);
	}
}
