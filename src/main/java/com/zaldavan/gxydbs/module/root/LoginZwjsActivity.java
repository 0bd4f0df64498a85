/*
 * Fingerprint login screen: it reads the saved credentials from the starting Intent, animates five
 * dots while waiting and starts fingerprint authentication. A successful scan shows a progress
 * dialog and logs in through LoginHelper, as a person when the index extra is "1" and as an
 * enterprise otherwise. The screen finishes once the helper reports "1". A device without
 * fingerprint hardware is sent to LoginActivity; every other failure only shows a toast and keeps
 * the screen open.
 */
package com.zaldavan.gxydbs.module.root;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.utils.FingerprintUtil;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.root.common.helper.LoginHelper;
import com.lidroid.xutils.ViewUtils;

public class LoginZwjsActivity extends AppCompatActivity {
	/**
	 * 纳税人识别号
	 */
	private String taxpayerId = "";
	/**
	 * 身份证号码/手机号/
	 */
	private String userName = "";
	/**
	 * 密码
	 */
	private String password = "";

	private String loginIndex = "";


	/**
	 * Drives the dot animation: each message 0 highlights one dot, clears the previous one and
	 * posts the next tick 200 ms later, so the loop keeps itself going. For example, tickIndex 7
	 * gives index 2, which colours dot 2 and clears dot 1. tickIndex 10 gives index 0, which
	 * clears dot 4 and colours dot 0.
	 */
	private Handler handler = new Handler() {
		@Override
		@TargetApi(16)
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 0) {
				int index=tickIndex%5;
				if (index==0){
					// setBackground is an API 16 method, which is why handleMessage carries
					// @TargetApi(16).
					dotViews[4].setBackground(null);
					dotViews[index].setBackgroundColor(getResources().getColor(R.color.colorAccent));
				}else{
					dotViews[index].setBackgroundColor(getResources().getColor(R.color.colorAccent));
					dotViews[(index-1)].setBackground(null);
				}
				tickIndex++;
				handler.sendEmptyMessageDelayed(0, 200);
			}

		}
	};
	TextView[] dotViews = new TextView[5];
	private int tickIndex = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginzwjs);
		ViewUtils.inject(this);
		// The stored text-size setting picks a style: 0 selects small, 1 selects middle and any
		// other value selects big.
		int setSize = PbUtils.getZtSet(this);
		if (setSize == 0) {
			setTheme(R.style.Default_TextSize_Small);
		} else if (setSize == 1) {
			setTheme(R.style.Default_TextSize_Middle);
		} else {
			setTheme(R.style.Default_TextSize_Big);
		}
		
		initDotViews();
		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra returns null for a missing extra, so these fields can become null
			// instead of keeping their empty defaults.
			taxpayerId = intent.getStringExtra("nsrsbh");
			userName = intent.getStringExtra("name");
			password = intent.getStringExtra("pwd");
			loginIndex = intent.getStringExtra("index");
		}
		startFingerprintLogin();

	}

	/**
	 * 启动指纹识别登录
	 */
	private void startFingerprintLogin() {
		FingerprintUtil.authenticate(new FingerprintUtil.OnCallBackListenr() {
			@Override
			public void onHardwareNotDetected() {
				PbUtils.showToast(LoginZwjsActivity.this, "当前设备不支持指纹!!!");
				Intent intent=new Intent(LoginZwjsActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();
			}

			@Override
			public void onKeyguardNotSecure() {
				PbUtils.showToast(LoginZwjsActivity.this, "当前设备未处于安全保护中");
			}

			@Override
			public void onNoFingerprintEnrolled() {
				PbUtils.showToast(LoginZwjsActivity.this, "请到设置中设置指纹");
			}

			@Override
			public void onAuthError(int errMsgId, CharSequence errString) {
				PbUtils.showToast(LoginZwjsActivity.this, errString.toString());
			}

			@Override
			public void onAuthFailed() {
				PbUtils.showToast(LoginZwjsActivity.this, "解锁失败");
			}

			@Override
			public void onAuthHelp(int helpMsgId, CharSequence helpString) {
				PbUtils.showToast(LoginZwjsActivity.this, helpString.toString());
			}

			@Override
			public void onAuthSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
				//进行登录
				AnimDialogHelper.alertProgressMessage(LoginZwjsActivity.this,"登录中");
				if ("1".equals(loginIndex)) {
					LoginHelper.loginPerson(LoginZwjsActivity.this, userName, password, "6666", new LoginHelper.ResponseHandler() {
						@Override
						public void onResult(String loginRet) {
							// Only a result of "1" closes this screen; any other result leaves it
							// open.
							switch (loginRet) {
								case "1":
									finish();
									break;
							}
						}
					});
				}else {
					LoginHelper.loginEnterprise(LoginZwjsActivity.this, taxpayerId, userName, password, "6666", new LoginHelper.ResponseHandler() {
						@Override
						public void onResult(String loginRet) {
							switch (loginRet) {
								case "1":
									finish();
									break;
							}
						}
					});
				}
			}

			@Override
			public void onAuthStart() {
			}
		});
	}

	/**
	 * Must run after setContentView so that the five TextViews can be found. It resets the counter
	 * and schedules the first tick 200 ms later.
	 */
	private void initDotViews() {
		tickIndex = 0;
		dotViews[0] = (TextView)findViewById(R.id.tv_1);
		dotViews[1] = (TextView)findViewById(R.id.tv_2);
		dotViews[2] = (TextView)findViewById(R.id.tv_3);
		dotViews[3] = (TextView)findViewById(R.id.tv_4);
		dotViews[4] = (TextView)findViewById(R.id.tv_5);
		handler.sendEmptyMessageDelayed(0, 200);
	}

}
