/*
 * Checks that a taxpayer identification number and a mobile number belong together, has a
 * verification code sent to that phone, and checks the typed code before opening QyzcqrActivity.
 * The get-code click runs checkIdentity, whose success callback calls sendVerifyCode. A successful
 * send stores the code's id in verifyCodeId and starts a two-minute countdown on the get-code
 * button. The next click requires that id and calls verifyCode, which on success passes the
 * checked tax number on and closes this screen. Every request puts escaped values into an XML
 * fragment under the "s" key, with a tranId.
 */
package com.zaldavan.gxydbs.module.root;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.StringUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 企业用户注册-验证税号信息
 */

public class QyzcActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.et_nsrsbh)
	private EditText taxIdInput;
	@ViewInject(R.id.et_sjhm)
	private EditText phoneInput;
	@ViewInject(R.id.et_yzm)
	private EditText verifyCodeInput;
	@ViewInject(R.id.tv_hqyzm)
	private TextView getCodeButton;
	/**
	 * Stays empty until a code send succeeds, so the next button refuses to verify before then;
	 * each later successful send replaces it with the newest id.
	 */
	private String verifyCodeId = "";
	/**
	 * Set only from the tax number that passed checkIdentity, so later edits to the input field do
	 * not change what is forwarded to QyzcqrActivity.
	 */
	private String taxId;
	private TimeCount countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_qyzc_yznsrxx);
		ViewUtils.inject(this);
		changeTitle("许可用户授权");
		getmBackLayout().setVisibility(View.VISIBLE);
		// 2 * 60 * 1000 = 120000 ms in total with a 1000 ms tick, so the button counts down from
		// about 120 seconds; sendVerifyCode is what starts it.
		countDownTimer = new TimeCount(2 * 60 * 1000, 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@OnClick({ R.id.btn_next, R.id.tv_hqyzm })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			if (StringUtils.isEmpty(taxIdInput.getText().toString())) {
				toast("纳税人识别号不能为空");
				return;

			}
			if (StringUtils.isEmpty(phoneInput.getText().toString())) {
				toast("手机号码不能为空");
				return;

			}
			if (StringUtils.isEmpty(verifyCodeInput.getText().toString())) {
				toast("验证码不能为空");
				return;

			}
			if (!Validator.isMobileNumber(phoneInput.getText().toString())) {
				toast("手机号格式不正确");
				return;
			}
			// verifyCodeId is non-empty only after sendVerifyCode succeeded; the checks run in
			// order and the first failure shows one toast and stops.
			if (StringUtils.isEmpty(verifyCodeId)) {
				toast("请先获取验证码");
				return;

			}
			verifyCode(verifyCodeInput.getText().toString(), phoneInput
					.getText().toString());
			break;
		case R.id.tv_hqyzm:
			if (StringUtils.isEmpty(taxIdInput.getText().toString())) {
				toast("纳税人识别号不能为空");
				return;

			}
			if (StringUtils.isEmpty(phoneInput.getText().toString())) {
				toast("手机号码不能为空");
				return;

			}
			if (!Validator.isMobileNumber(phoneInput.getText().toString())) {
				toast("手机号格式不正确");
				return;
			}
			// Unlike the next button, no code is required here; this starts the chain of identity
			// check followed by code send.
			checkIdentity(taxIdInput.getText().toString(), phoneInput.getText()
					.toString());
			break;
		default:
			break;
		}
	}

	private void checkIdentity(final String taxIdValue, final String phone) {
		AnimDialogHelper.alertProgressMessage(context, "身份检查中");

		Map<String, String> param = new HashMap<String, String>();
		param.put("s", "<nsrsbh>" + escapeXml(taxIdValue) + "</nsrsbh>"
				+ "<sjhm>" + escapeXml(phone) + "</sjhm>");
		param.put("tranId", "SWZJ.DZSWJ.JSPT.NSRXX.YZSJHMAPP");
		
		RemoteServiceInvoker.invokeService("D6666", param,
				new ServiceResponseHandler(this) {

					@Override
					public void handleResult(Object result) {
						AnimDialogHelper.dismiss();
						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) result;
						// Only a flag of "1" moves on to sending the code; any other flag shows
						// the server's msg in an error dialog and leaves taxId unchanged.
						if ("1".equals(map.get("flag"))) {
							sendVerifyCode(phone);
							taxId = taxIdValue;
						} else {
							AnimDialogHelper.alertErrorMessage(context, map
									.get("msg"));
						}

					}
				});
	}

	private void sendVerifyCode(String phone) {
		AnimDialogHelper.alertProgressMessage(context, "验证码获取中");
		Map<String, String> param = new HashMap<String, String>();
		param.put("s",  "<sjhm>" + escapeXml(phone) + "</sjhm>"
				+ "<mbbm>NSRDXDLYZM</mbbm>"
				+ "<jsonParam></jsonParam><isYzm>Y</isYzm><kzcs></kzcs>");
		param.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND");
		
		RemoteServiceInvoker.invokeService("D6666", param,
				new ServiceResponseHandler(this) {

					@Override
					public void handleResult(Object result) {
						AnimDialogHelper.dismiss();
						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) result;
						// A returnCode of "0" keeps the returned yzmId for verifyCode and starts
						// the countdown; otherwise the button is re-enabled with its default
						// label.
						if (map.get("returnCode").equals("0")) {
							verifyCodeId = (String) map.get("yzmId");
							countDownTimer.start();
						} else {
							// 验证码发送失败
							getCodeButton.setEnabled(true);
							getCodeButton.setText("获取验证码");
							PbUtils.showToast(context, "验证码发送失败");
						}
						
					}
				});

	}

	private void verifyCode(String verifyCode, String phone) {
		AnimDialogHelper.alertProgressMessage(context, "校验中");
		Map<String, String> param = new HashMap<String, String>();
		param.put("s", "<yzmbsID>" + escapeXml(verifyCodeId) + "</yzmbsID>"
				+ "<yzm>" + escapeXml(verifyCode) + "</yzm>");
		param.put("tranId", "DZSWJ.ZHGLXT.XXFW.VALIDATIONYZM");
		
		RemoteServiceInvoker.invokeService("D6666", param,
				new ServiceResponseHandler(this) {

					@Override
					public void handleResult(Object result) {
						AnimDialogHelper.dismiss();
						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) result;
						// A yzjgDm of "00" opens QyzcqrActivity with the checked tax number under
						// "nsrsbh" and finishes this activity, so going back skips this step;
						// other results toast yzjgMs.
						if ("00".equals(map.get("yzjgDm"))) {
							Intent intent = new Intent(context,
									QyzcqrActivity.class);
							intent.putExtra("nsrsbh", taxId);
							startActivity(intent);
							finish();
						} else {
							toast(map.get("yzjgMs"));
							AnimDialogHelper.dismiss();
						}
						
					}
				});

	}

	/**
	 * Drives the get-code button while a sent code is fresh: each tick greys it with color T3 and
	 * makes it unclickable, and finishing restores its label, color T6 and clickability.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getCodeButton.setText("发送验证码");
			getCodeButton.setTextColor(getResources().getColor(R.color.T6));
			getCodeButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getCodeButton.setTextColor(getResources().getColor(R.color.T3));
			getCodeButton.setClickable(false);
			// Integer division drops the fraction, e.g. 119600 ms left shows 119 before the resend
			// text.
			getCodeButton.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}

	/**
	 * TextUtils.htmlEncode replaces <, >, & and quotes, so typed text cannot close or add elements
	 * in the XML fragment; a null value stays null and is concatenated as the text "null".
	 */
	private static String escapeXml(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks, which would otherwise keep writing to the button after
		// the activity is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onDestroy();
	}
}
