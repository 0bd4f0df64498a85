/*
 * Drives a natural-person registration form through a chain of checks and remote calls.
 * validateForm takes space-stripped snapshots of every field, stops at the first empty or badly
 * formatted one, and only then starts checkRealName. checkRealName posts JSON to the real-name
 * lookup; a reqCode of "0" leads to verifySmsCode, whose "00" result leads to submitRegistration.
 * sendSmsCode is separate: it stores the returned yzmId in verifyId and starts the resend
 * countdown, and verifySmsCode later sends that id back with the typed code. The static flag lets
 * onResume restart verification, and both a successful registration and onDestroy reset it to "N".
 */
package com.zaldavan.gxydbs.module.root;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.smbs.SmxxcjForNxActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.gxydbs.widget.custom.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import org.apache.http.entity.ByteArrayEntity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class NxZrrRegisterActivity extends BaseActivity {

	/**
	 * Static, so its value is shared by every instance and outlives any one activity; "Y" makes
	 * onResume call verifySmsCode, and successful registration and onDestroy set it back to "N".
	 */
	public static String flag = "N";// 是否经过认证
	/**
	 * Read once from the global configuration in onCreate and sent unchanged as "extend" in the
	 * registration request.
	 */
	private String extendInfo;// 认证方式
	@ViewInject(R.id.et_yhzcm)
	ClearEditText userCodeEdit;// 用户注册码
	/**
	 * These plain String fields are filled only by validateForm, and the later network steps read
	 * these snapshots rather than the live edit boxes.
	 */
	String userCode;
	@ViewInject(R.id.et_xm)
	ClearEditText nameEdit;// 姓名
	String name;
	@ViewInject(R.id.et_sfz)
	ClearEditText idCardEdit;// 身份证
	String idCardNumber;
	@ViewInject(R.id.et_yhmm)
	ClearEditText passwordEdit;// 用户密码
	String password;
	@ViewInject(R.id.et_qr_yhmm)
	ClearEditText confirmPasswordEdit;// 确认密码
	String confirmPassword;
	@ViewInject(R.id.et_sjh)
	ClearEditText phoneEdit;// 手机号
	String phoneNumber;
	@ViewInject(R.id.et_phone_code)
	ClearEditText phoneCodeEdit;// 手机验证码
	String verifyCodeInput;
	@ViewInject(R.id.et_tx_yzm)
	ClearEditText captchaEdit;// 图像验证码
	String captchaInput;
	
	@ViewInject(R.id.tv_phone_codes)
	private Button phoneCodeButton;// 手机验证码按钮
	@ViewInject(R.id.btn_hqyzm)
	private Button captchaButton;// 图像验证码按钮
	@ViewInject(R.id.ck_mm)
	private CheckBox passwordCheck;// 密码显示
	@ViewInject(R.id.ck_qrmm)
	private CheckBox confirmPasswordCheck;// 确认密码显示
	/**
	 * Set only when a send-code response carries a non-empty yzmId, so an id from an earlier send
	 * is kept if a later response lacks one; it is null until the first such response.
	 */
	private String verifyId;// 验证短信验证码凭据
	private String placeholder = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before ViewUtils.inject, because injection looks up the
		// annotated views in it.
		inflateContentView(R.layout.activity_zrr_regists_nx);
		ViewUtils.inject(this);
		changeTitle("自然人注册");
		getmBackLayout().setVisibility(View.VISIBLE);
		extendInfo = GlobalVar.getInstance().getXtcs().getSMRZFS();
		// The local captcha is shown as the button's own text, and validateForm compares the typed
		// captcha against that text.
		captchaButton.setText(generateCaptcha());
	}

	// 点击事件
	@OnClick({ R.id.tv_phone_codes,  R.id.btn_regiest,
			R.id.ck_mm, R.id.ck_qrmm, R.id.btn_hqyzm })
	public void regiest(View v) {
		// One injected handler serves all five clickable views, and it branches on the view id.
		switch (v.getId()) {
		case R.id.btn_hqyzm:// 获取图像验证码
			captchaButton.setText(generateCaptcha());
			break;
		case R.id.tv_phone_codes:// 发送短信验证码
			sendSmsCode();
			break;
		case R.id.btn_regiest:// 注册
			validateForm();
			break;
		case R.id.ck_mm:// 是否显示密码
			togglePasswordVisibility(passwordCheck, passwordEdit);
			break;
		case R.id.ck_qrmm:// 是否显示确认密码
			togglePasswordVisibility(confirmPasswordCheck, confirmPasswordEdit);
			break;
		default:
			break;
		}
	}

	// 生成随机验证码
	private String generateCaptcha() {
		// Each of the 4 characters is drawn independently from the 10 digits, giving 10,000
		// possible codes such as "0427". Leading zeros are kept because the result is a String.
		String source = "0123456789";
		StringBuilder builder = new StringBuilder(4);
		for (int i = 0; i < 4; i++) {
			builder.append(source.charAt(new Random().nextInt(source.length())));
		}
		return builder.toString();
	}

	// 切换密码输入的显示模式
	private void togglePasswordVisibility(CheckBox checkbox,
			ClearEditText passwordEdit) {
		// The CheckBox has already changed state when this runs, so checked means show the
		// password as plain text with drawable denglu_5. Unchecked masks it again with denglu_6.
		if (checkbox.isChecked()) {
			passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			checkbox.setButtonDrawable(R.drawable.denglu_5);
		} else {
			passwordEdit
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
			checkbox.setButtonDrawable(R.drawable.denglu_6);
		}
	}

	// 验证填写的信息
	private void validateForm() {
		// replaceAll(" ", "") removes only ordinary spaces, wherever they appear. For example,
		// "138 0000 0000" becomes "13800000000"; tabs and other whitespace stay.
		userCode = userCodeEdit.getText().toString().replaceAll(" ", "");
		name = nameEdit.getText().toString().replaceAll(" ", "");
		idCardNumber = idCardEdit.getText().toString().replaceAll(" ", "");
		password = passwordEdit.getText().toString().replaceAll(" ", "");
		confirmPassword = confirmPasswordEdit.getText().toString().replaceAll(" ", "");
		phoneNumber = phoneEdit.getText().toString().replaceAll(" ", "");
		captchaInput = captchaEdit.getText().toString().replaceAll(" ", "");
		verifyCodeInput = phoneCodeEdit.getText().toString().replaceAll(" ", "");
		// 检测所有输入框是否为空
		if (userCode.isEmpty()) {
			userCodeEdit.startShake();
		} else if (name.isEmpty()) {
			nameEdit.startShake();
		} else if (idCardNumber.isEmpty()) {
			idCardEdit.startShake();
		} else if (password.isEmpty()) {
			passwordEdit.startShake();
		} else if (confirmPassword.isEmpty()) {
			confirmPasswordEdit.startShake();
		} else if (phoneNumber.isEmpty()) {
			phoneEdit.startShake();
		} else if (captchaInput.isEmpty()) {
			captchaEdit.startShake();
		} else if (verifyCodeInput.isEmpty()) {
			phoneCodeEdit.startShake();
		} 
		// 检测格式
		else if (!Validator.isUserName(userCode)) {
			showEditError(userCodeEdit, "用户名格式输入错误，请重新输入");
		}else if (!Validator.isValidName(name)) {
			showEditError(nameEdit, Validator.errorMessage);
		} else if (!Validator.isIdCard(idCardNumber)) {
			showEditError(idCardEdit, Validator.errorMessage);
		} else if (!Validator.isValidPassword(password)) {
			showEditError(passwordEdit, Validator.errorMessage);
		} else if (!Validator.isSamePassword(password, confirmPassword)) {
			showEditError(confirmPasswordEdit, Validator.errorMessage);
		} else if (!captchaEdit.getText().toString()
				.equals(captchaButton.getText().toString())) {
			showEditError(captchaEdit, "验证码输入错误，请重新输入");
		} else if (!Validator.isValidPhone(phoneNumber)) {
			showEditError(phoneEdit, Validator.errorMessage);
		} else {
			// Reached only when every emptiness and format check has passed.
			checkRealName();
		}
	}

	/**
	 * 检测实名认证信息
	 */
	private void checkRealName() {
		AnimDialogHelper.alertProgressMessage(this, "实名信息验证中...");
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		// The Authorization header value is "bearer " followed by Constants.userPhone.
		asyncHttpClient.addHeader("Authorization", "bearer " + Constants.userPhone);
		String url = Constants.serverUrl + "smbsxt/app/api/smcj/cxZrrxx";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("xm",name);
			jsonObject.put("sfzjhm",idCardNumber);
			// The third field is always sent as the fixed string "201"; only the name and ID
			// number come from the form.
			jsonObject.put("sfzjlxDm","201");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ByteArrayEntity byteArrayEntity = null;
		try {
			// UTF-8 is a charset every Java platform must support, so the catch below does not run
			// in practice and the entity is built.
			byteArrayEntity =new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
			byteArrayEntity.setContentType(new BasicHeader("Content-Type","application/json"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		asyncHttpClient.post(this, url,byteArrayEntity, "application/json", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				AnimDialogHelper.dismiss();
				Map resultMap = JSONUtils.parseMap(new String(bytes));
				if (resultMap!=null){
					// Appending "" turns a missing reqCode into the text "null". That matches no
					// branch, so only the progress dialog is dismissed.
					String REQCODE = resultMap.get("reqCode")+"";
					// "0" moves on to SMS-code verification. "2020" or "1003" ask whether to open
					// SmxxcjForNxActivity: confirming opens it, and cancelling finishes this
					// activity. Any other code shows nothing further.
					if (REQCODE.equals("0")){
						verifySmsCode();
					}else if(REQCODE.equals("2020") ||REQCODE.equals("1003")){
						AnimDialogHelper.alertConfirmMessage(
								NxZrrRegisterActivity.this,resultMap.get("reqMsg")+"是否进行实名采集操作？",new AnimAlertDialog.OnAnimDialogClickListener() {
									@Override
									public void onClick(AnimAlertDialog dialog) {
										AnimDialogHelper.dismiss();
										nextActivity(SmxxcjForNxActivity.class,false);
									}
								}, new AnimAlertDialog.OnAnimDialogClickListener() {
									@Override
									public void onClick(AnimAlertDialog dialog) {
										AnimDialogHelper.dismiss();
										finish();
									}
								}).setConfirmText("去采集").setCancelText("取消");
					}
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes,
								  Throwable throwable) {
				String err = bytes != null ? new String(bytes) : null;
				// Any HTTP failure gives the same message; the response body is not shown to the
				// user.
				AnimDialogHelper.alertConfirmMessage(
					NxZrrRegisterActivity.this,"获取实名认证信息失败", new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog dialog) {
						AnimDialogHelper.dismiss();
					}
				});
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, including the first after onCreate. Verification uses the
		// verifyId and verifyCodeInput snapshots already held by this instance.
		if (flag.equals("Y")) {// 经过认证实名验证
			verifySmsCode();
		}
	}

	// 注册信息
	private void submitRegistration() {
		// The nine fields are turned into an XML string by XmlUtils and sent under "s" together
		// with the fixed tranId. Three of them are always empty strings.
		AnimDialogHelper.alertProgressMessage(context, "注册信息提交中...");
		Map<String,Object> param = new HashMap<String, Object>();
		param.put("yhxm", name);
		param.put("sfzjhm", idCardNumber);
		param.put("lxdh", phoneNumber);
		param.put("yhzcm", userCode);
		param.put("yhkl", password);
		param.put("shxydm","");
		param.put("yhkh", "");
		param.put("csd","");
		param.put("extend", extendInfo);

		Map<String,Object> map = new HashMap<String, Object>();
		map.put("s", XmlUtils.mapToXml(param));
		map.put("tranId","SWZJ.DZSWJ.JSPT.ZRRZC001.SAVENEW4KHD");
		RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(context) {
			@Override
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss();
				Map<String, Object> map = (Map<String, Object>) result;
				// Registration counts as successful only for returnCode "1", while sendSmsCode
				// treats "0" as success. On success the flag is cleared, result code 1 is set and
				// the activity closes; otherwise the server's returnMessage is shown.
				if ("1".equals(map.get("returnCode").toString())) {
					flag = "N";
					toast("自然人注册成功！");
					setResult(1);
					finish();
				} else {
					toast(map.get("returnMessage").toString());
				}
			}
			@Override
			public void handleError(RemoteServiceInvokeError error, String msg){
				AnimDialogHelper.dismiss();
				toast("自然人注册失败");
			}
		});
	}

	// 发送验证码
	private void sendSmsCode() {
		AnimDialogHelper.alertProgressMessage(this, "验证码获取中...");
		Map<String,Object> mapRequest=new HashMap<String, Object>();
		// The phone is read straight from its edit box, unstripped and unvalidated, so a code can
		// be requested before validateForm ever runs. escapeXml keeps characters such as "<" from
		// breaking the XML fragment.
		mapRequest.put("s","<sjhm>"+escapeXml(phoneEdit.getText().toString())+"</sjhm><mbbm>NSRDXDLYZM</mbbm><jsonParam></jsonParam><isYzm>Y</isYzm><kzcs></kzcs>");
		mapRequest.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND");
		RemoteServiceInvoker.invokeService("D6666", mapRequest, new ServiceResponseHandler(context) {
			@Override
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss();
				Map<String, Object> resultMap = (Map<String, Object>) result;
				String returnCode = (String) resultMap.get("returnCode");
				// Only a "0" returnCode starts the 60-second countdown, which disables the button
				// until the countdown finishes.
				if (returnCode.equals("0")) {
					if (!TextUtils.isEmpty((String) resultMap.get("yzmId"))) {
						verifyId = (String) resultMap.get("yzmId");
					}
					countDownTimer.start();
				} else {
					PbUtils.showToast(NxZrrRegisterActivity.this.context, "获取用户验证码失败");
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String msg) {
				AnimDialogHelper.dismiss();
				PbUtils.showToast(NxZrrRegisterActivity.this.context, "获取用户验证码失败");
			}
		});
	}

	// 验证验证码
	private void verifySmsCode() {
		AnimDialogHelper.alertProgressMessage(this, "验证中...");
		Map<String,Object> mapRequestx=new HashMap<String, Object>();
		// Both values are escaped before being placed in the XML. A verifyId that was never set
		// arrives here as null, and escapeXml returns null for it.
		mapRequestx.put("s","<yzmbsID>"+escapeXml(verifyId)+"</yzmbsID><yzm>"+escapeXml(verifyCodeInput)+"</yzm>");
		mapRequestx.put("tranId", "DZSWJ.ZHGLXT.XXFW.VALIDATIONYZM");
		RemoteServiceInvoker.invokeService("D6666", mapRequestx, new ServiceResponseHandler(context) {

			@Override
			public void handleResult(Object result) {
				@SuppressWarnings("unchecked")
				Map<String, Object> resultMap = (Map<String, Object>) result;
				// Prefixing "" lets a missing yzjgDm become "null", which fails the "00" check and
				// leads to the error dialog instead of registration.
				String yzjgDm = "" + resultMap.get("yzjgDm");
				if (yzjgDm.equals("00")) {
					submitRegistration();
				} else {
					AnimDialogHelper.alertConfirmMessage(
							NxZrrRegisterActivity.this,
							"您输入的验证码错误或已失效，请重新输入正确的验证码",
							new AnimAlertDialog.OnAnimDialogClickListener() {
								@Override
								public void onClick(AnimAlertDialog dialog) {
									AnimDialogHelper.dismiss();
								}
							});
				}
			}
		});
	}

	// 短信验证码重发倒计时
	private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			phoneCodeButton.setText(millisUntilFinished / 1000 + "秒后可重发");
			phoneCodeButton.setEnabled(false);
		}
		@Override
		public void onFinish() {
			phoneCodeButton.setEnabled(true);
			phoneCodeButton.setText("获取验证码");
		}
	};

	// 转义XML文本内容
	private static String escapeXml(String text) {
		// TextUtils.htmlEncode replaces <, >, &, ' and " with entities, for example "a&b" becomes
		// "a&amp;b". A null input is returned as null rather than encoded.
		return text == null ? null : TextUtils.htmlEncode(text);
	}

	// 显示输入框的错误信息
	private void showEditError(ClearEditText editText, String errorText) {
		// Combines the shake used for empty fields with an error dialog that shows the specific
		// message.
		editText.startShake();
		AnimDialogHelper.alertErrorMessage(this, errorText);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag is static, so resetting it here keeps a "Y" from carrying over to the next
		// registration screen.
		if (!TextUtils.isEmpty(flag)) {
			flag = "N";
		}
	}
}
