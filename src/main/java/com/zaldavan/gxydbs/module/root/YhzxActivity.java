/*
 * Cancels the current user account after SMS checks. The get-code button sends the typed phone
 * number with the session djxh to QUERYBSRSMSJHFORYHZX; flag "1" leads to MESSAGESEND, whose
 * success stores yzmbsID and starts a 60-second lock. The cancel button sends the typed code to
 * VALIDATIONYZM; yzjgDm "00" leads to ZXUSER, and flag "1" there shows a success dialog whose
 * click runs logout. Every request goes through sendRequest, which builds params for a tranId, and
 * the reply is routed back by the same tranId in handleResponse; sjh, yzm and yzmbsID carry values
 * between steps.
 */
package com.zaldavan.gxydbs.module.root;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.bsrgl.BsrglUtils;
import com.zaldavan.gxydbs.module.mine.setting.MenuSettingService;
import com.zaldavan.gxydbs.widget.custom.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能: 用户注销
 * 
 */
public class YhzxActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 手机号
	 */
	@ViewInject(R.id.et_sjhm)
	private ClearEditText et_sjhm;
	/**
	 * 短信验证码编辑框
	 */
	@ViewInject(R.id.et_yzm)
	private ClearEditText et_yzm;
	/**
	 * 获取验证码按钮
	 */
	@ViewInject(R.id.btn_yzm)
	private TextView btn_yzm;
	/**
	 * 注销按钮
	 */
	@ViewInject(R.id.btn_zx)
	private Button btn_zx;
	/**
	 * 短信验证码唯一标识
	 */
	private String yzmbsID;
	/**
	 * 手机号
	 */
	private String sjh;
	/**
	 * 验证码
	 */
	private String yzm;

	/**
	 * 短信验证码计时器
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(60*1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left and keeps the button disabled until onFinish.
			btn_yzm.setText((millisUntilFinished / 1000) + "秒后可重发");
			btn_yzm.setEnabled(false);
		}

		@Override
		public void onFinish() {
			// Re-enables the button once 60 seconds have passed.
			btn_yzm.setEnabled(true);
			btn_yzm.setText("获取验证码");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_yhzx);
		// Runs after inflateContentView so the @ViewInject fields find their views.
		ViewUtils.inject(this);
		changeTitle("用户注销");
		setupClickListeners();
	}

	/**
	 * 处理控件
	 */
	private void setupClickListeners() {
		btn_yzm.setOnClickListener(this);
		btn_zx.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Getting a code first asks the server to check the phone number; the SMS is only sent if
		// that check passes.
		case R.id.btn_yzm:
			checkPhoneNumber();
			break;
		// Cancelling first validates the SMS code; the account request is only sent after it
		// passes.
		case R.id.btn_zx:
			checkVerifyCode();
			break;
		}
	}

	/**
	 * 数据校验
	 */
	private void checkVerifyCode() {
		// The code is used as typed, while the phone number below is trimmed.
		yzm = et_yzm.getText().toString();
		if (yzm.isEmpty()) {
			// An empty field shakes instead of showing a message, and no request is made.
			et_yzm.startShake();
		} else {
			sendRequest("DZSWJ.ZHGLXT.XXFW.VALIDATIONYZM");
		}
	}

	/**
	 * 用户注销前验证
	 */
	private void checkPhoneNumber() {
		sjh = et_sjhm.getText().toString().trim();
		if (sjh.isEmpty()){
			et_sjhm.startShake();
		}else {
			sendRequest("SWZJ.DZSWJ.JSPT.MHDW.QUERYBSRSMSJHFORYHZX");
		}
	}

	/**
	 * 根据tranId请求不同的参数
	 * 
	 * @param tranId
	 */
	private void sendRequest(final String tranId) {
		Map<String, Object> params = new HashMap<>();
		if (tranId.equals("SWZJ.DZSWJ.JSPT.MHDW.QUERYBSRSMSJHFORYHZX")) {
			AnimDialogHelper.alertProgressMessage(this, "用户校验中...");
			// Needs registration info in GlobalVar for djxh; the typed phone number is
			// HTML-escaped.
			params.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh()
					+ "</djxh><sjh>" + TextUtils.htmlEncode(sjh) + "</sjh>");
			params.put("tranId", tranId);
		} else if (tranId.equals("DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND")) {
			AnimDialogHelper.alertProgressMessage(this, "短信验证码获取中...");
			params.put("s", "<sjhm>" + TextUtils.htmlEncode(sjh) + "</sjhm>"
					+ "<mbbm>TYMB01</mbbm>"
					+ "<jsonParam></jsonParam>"
					+ "<isYzm>Y</isYzm>"
					+ "<kzcs></kzcs>");
			params.put("tranId", tranId);
		} else if (tranId.equals("DZSWJ.ZHGLXT.XXFW.VALIDATIONYZM")) {
			AnimDialogHelper.alertProgressMessage(this, "验证短信验证码...");
			params.put("s", "<yzmbsID>" + yzmbsID + "</yzmbsID>"+ "<yzm>" + TextUtils.htmlEncode(yzm) + "</yzm>");
			params.put("tranId", tranId);
		} else if (tranId.equals("SWZJ.DZSWJ.JSPT.ZXUSER")) {
			AnimDialogHelper.alertProgressMessage(this, "用户验证中...");
			// This request uses only session values from GlobalVar, not anything typed on this
			// screen.
			params.put("s","<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>"
							+ "<yhid>" + GlobalVar.getInstance().getCurrentUser().getYhid() + "</yhid>"
							+ "<nsrsbh>" + GlobalVar.getInstance().getCurrentUser().getNsrsbh() + "</nsrsbh>");
			params.put("tranId", tranId);
		}

		// tranId is final so the callback can hand it to handleResponse, which picks the matching
		// result handler.
		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(this) {

					@SuppressWarnings("unchecked")
					@Override
					public void handleResult(Object r) {
						handleResponse((Map<String, Object>) r, tranId);
					}

					@Override
					public void handleError(RemoteServiceInvokeError e,
							String errJson) {
						super.handleError(e, errJson);
					}
				});
	}

	/**
	 * 处理返回结果
	 * 
	 * @param r
	 * @param tranId
	 */
	private void handleResponse(Map<String, Object> r, String tranId) {
		AnimDialogHelper.dismiss();
		// An error key in any reply skips all result handling and shows that text as a toast.
		if (r.containsKey("error")) {
			toast((String)r.get("error"));
			return;
		}
		if (tranId.equals("SWZJ.DZSWJ.JSPT.MHDW.QUERYBSRSMSJHFORYHZX")) {
			handleQueryResult(r);
		} else if (tranId.equals("DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND")) {
			handleSmsSendResult(r);
		} else if (tranId.equals("DZSWJ.ZHGLXT.XXFW.VALIDATIONYZM")) {
			handleSmsVerifyResult(r);
		} else if (tranId.equals("SWZJ.DZSWJ.JSPT.ZXUSER")) {
			handleLogoutResult(r);
		}
	}

	/**
	 * 处理用户注销结果
	 *
	 * @param objectMap
	 */
	private void handleLogoutResult(Map<String, Object> objectMap) {
		if (objectMap != null) {
			// Any flag other than "1" shows the server msg in an error dialog and leaves the
			// account untouched.
			if (!objectMap.get("flag").toString().equals("1")) {
				AnimDialogHelper.alertErrorMessage(this, objectMap.get("msg").toString(),new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog dialog) {
						AnimDialogHelper.dismiss();
					}
				});
			} else {
				// Only flag "1" leads to logout, and only after the user taps the success dialog.
				AnimDialogHelper.alertSuccessMessage(this, objectMap.get("msg").toString(),new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog dialog) {
						AnimDialogHelper.dismiss();
						logout();
					}
				});
			}
		}
	}

	/**
	 * 处理短信验证码校验结果
	 *
	 * @param objectMap
	 */
	private void handleSmsVerifyResult(Map<String, Object> objectMap) {
		if (objectMap != null) {
			// A missing or empty yzjgDm ends the flow silently, since the progress dialog is
			// already dismissed.
			String str = (String) objectMap.get("yzjgDm");
			if (!TextUtils.isEmpty(str)) {
				if (!str.equals("00")) {
					AnimDialogHelper.alertErrorMessage(this, "短信验证码校验不通过！",new AnimAlertDialog.OnAnimDialogClickListener() {
						@Override
						public void onClick(AnimAlertDialog dialog) {
							AnimDialogHelper.dismiss();
						}
					});
				} else {
					// A passed code goes straight on to the account cancel request.
					sendRequest("SWZJ.DZSWJ.JSPT.ZXUSER");
				}
			}
		}
	}

	/**
	 * 处理发送短信请求结果
	 *
	 * @param objectMap
	 */
	private void handleSmsSendResult(Map<String, Object> objectMap) {
		if (objectMap != null) {
			// returnCode "0" is success; the timer starts only when yzmId is non-empty, so a reply
			// without an id leaves the button enabled.
			if (((String) objectMap.get("returnCode")).equals("0")) {
				yzmbsID = (String) objectMap.get("yzmId");
				if (!TextUtils.isEmpty(yzmbsID)){
					countDownTimer.start();
				}
			} else {
				AnimDialogHelper.alertErrorMessage(this, "发送验证码失败");
			}
		}
	}

	/***
	 * 处理检查手机号请求结果
	 *
	 * @param objectMap
	 */
	private void handleQueryResult(Map<String, Object> objectMap) {
		if (objectMap != null) {
			// flag is compared as an object here; anything but "1" shows msg in a confirm dialog
			// and stops.
			if (!objectMap.get("flag").equals("1")) {
				AnimDialogHelper.alertConfirmMessage(this, objectMap.get("msg").toString(),new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog dialog) {
						AnimDialogHelper.dismiss();
					}
				});
			} else {
				// The SMS goes to sjh, the number the server has just accepted.
				sendRequest("DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND");
			}
		}
	}

	/**
	 * 用户注销
	 */
	private void logout() {
		// All cleanup happens only if GlobalVar reports the user data cleared; otherwise a toast
		// reports failure and the user stays signed in.
		if (GlobalVar.getInstance().clearUserData()) {
			// 发送广播
			Intent intent = new Intent();
			// Local receivers of action.refresh.mine.info get isRefresh true so they can reload
			// user info.
			intent.setAction("action.refresh.mine.info");
			intent.putExtra("isRefresh", true);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			// Stores an empty string as the saved password.
			PbUtils.setZrrUserPsd("", this);
			// 清除办税人信息缓存数据
			BsrglUtils.clearBsrCache(this);
			GlobalVar.getInstance().setBsrxx(null);
			// 退出即时通讯登录
			JMessageClient.logout();
			// 停止服务
			stopService(new Intent(this, MenuSettingService.class));
			// Resets the static login fields in Constants, with appVersion set back to "1".
			Constants.userName = "";
			Constants.userCode = "";
			Constants.appVersion = "1";
			Constants.loggedIn = false;
			nextActivity(LoginActivity.class, true);
			// Runs after LoginActivity is requested and relies on getXtcs returning an object.
			GlobalVar.getInstance().getXtcs().setJLLC("");
		}else{
			toast("退出失败");
		}
	}
}
