/*
 * Collects a taxpayer identification number, a user name and a password in a dialog, sends them to
 * remote service D1003, and on success stores the returned registration record globally. The click
 * listener set up in onContentReady drives the whole flow. It validates the input and builds the
 * request. The response handler then updates GlobalVar, dismisses the dialog, broadcasts a refresh
 * and may finish the host activity.
 */
package com.zaldavan.gxydbs.module.mine.nsrgl;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.HashMap;
import java.util.Map;

public class RelateTaxpayerDialog extends BaseDialog {

	private EditText nsrsbhEdit;
	private EditText userNameEdit;
	private EditText passwordEdit;
	private Button importButton;
	/**
	 * These four fields are read only inside the click and response callbacks. activity serves the
	 * toasts, the handler and the broadcast; appName goes into the request; source 0 makes a
	 * success also finish activity; dialog is what gets dismissed.
	 */
	private BaseActivity activity;
	private String appName;
	private int source;
	private Dialog dialog;

	@Override
	protected void onContentReady() {
		setBodyLayout(R.layout.dialog_addnsr);
		importButton = (Button) findViewById(R.id.btn_import);
		nsrsbhEdit=(EditText) findViewById(R.id.et_nsrsbh);
		userNameEdit=(EditText) findViewById(R.id.et_yhm);
		passwordEdit=(EditText) findViewById(R.id.et_password);
		importButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String nsrsbh=nsrsbhEdit.getText().toString().trim();
				String userName=userNameEdit.getText().toString().trim();
				String password=passwordEdit.getText().toString().trim();
				// The fields are trimmed first, so input made only of spaces counts as empty and
				// no request is sent.
				if (nsrsbh.isEmpty()||userName.isEmpty()||password.isEmpty()) {
					activity.toast("输入项不能为空");
				} else {
					Map<String, Object> requestMap=new HashMap<String,Object>();
					requestMap.put("appname",appName);
					requestMap.put("taxpayerNo",nsrsbh);
					requestMap.put("name",userName);
					requestMap.put("wsbsPass",password);
					RemoteServiceInvoker.invokeService("D1003",requestMap,new ServiceResponseHandler(activity) {
						@Override
						public void handleResult(Object result) {
							Map<String, Object> results=(Map<String, Object>)result;
                            // The "data" map is serialized back to JSON and parsed into Nsrdjxx,
                            // turning the loose map into the typed record that GlobalVar holds.
                            Nsrdjxx nsrdjxx=JSONUtils.parseBean(JSONUtils.toJson((Map) results.get("data")),Nsrdjxx.class);
							GlobalVar.getInstance().setNsrdjxx(nsrdjxx);
							activity.toast("关联纳税人成功");
							dialog.dismiss();
                            Intent intent = new Intent();
                            // Same action and isRefresh extra as the logout path sends, so the
                            // "mine" info screen can reload with the newly linked taxpayer.
                            intent.setAction("action.refresh.mine.info");
                            intent.putExtra("isRefresh", true);
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
							// With source 0 the host activity is closed too; any other value
							// leaves it open.
							if (source == 0) {
								activity.finish();
							}
						}

					});
				}
			}
		});
	}

	protected RelateTaxpayerDialog() {
		super(null);
	}
}
