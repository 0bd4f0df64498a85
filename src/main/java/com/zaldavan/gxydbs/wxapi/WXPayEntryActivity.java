/*
 * Receives WeChat SDK callbacks and shows the payment outcome. onCreate builds an IWXAPI, and each
 * arriving intent is passed to handleIntent with this activity as the handler: the launching
 * intent first, then any later one from onNewIntent. The SDK then calls onResp, which picks a
 * success or error dialog by result code; tapping the dialog finishes the activity.
 */
package com.zaldavan.gxydbs.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 接收微信支付结果并提示用户
 */
public class WXPayEntryActivity  extends Activity implements IWXAPIEventHandler{

	private IWXAPI wxApi;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls return this one, not the launching
		// intent.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}


	@Override
	public void onReq(BaseReq baseReq) {

	}
//	0 支付成功, -1 支付失败, -2 支付取消
	@Override
	public void onResp(BaseResp baseResp) {
		// The int code is switched as a string. Codes other than 0, -1 and -2 show no dialog, so
		// nothing finishes the activity.
		switch (String.valueOf(baseResp.errCode)){
			case "0":
				AnimDialogHelper.alertSuccessMessage(this, "支付成功", new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog animAlertDialog) {
						finish();
					}
				});
				break;
			case "-1":
				AnimDialogHelper.alertErrorMessage(this, "支付失败", new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog animAlertDialog) {
						finish();
					}
				});
				break;
			case "-2":
				AnimDialogHelper.alertErrorMessage(this, "支付取消", new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog animAlertDialog) {
						finish();
					}
				});
				break;
		}
	}
}
