package com.dorsaza.cashier.data;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.dorsaza.AppHelper;
import com.dorsaza.anypay.service.IOnTransEndListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A business payment option: runs the transaction of its app and transaction id through AppHelper
 * and hands the result to the hosting activity under the "result" extra.
 */
public class BizPayItem implements PayEntry {
	private Activity activity;
	private Bitmap icon;
	private String name;
	private String appName;
	private String transId;

	public BizPayItem(Activity act, Bitmap icon, String name, String appName, String transId) {
		this.activity = act;
		this.icon = icon;
		this.name = name;
		this.appName = appName;
		this.transId = transId;
	}

	@Override
	public Bitmap getIcon() {
		return icon;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void pay(String tran) {
		try {
			JSONObject transData = tran == null || tran.isEmpty() ? null : new JSONObject(tran);
			AppHelper.pay(activity, appName, transId, transData, new IOnTransEndListener() {
				@Override
				public void onTransEnd(String result) {
					Intent intent = new Intent();
					intent.putExtra("result", result);
					activity.setResult(Activity.RESULT_OK, intent);
				}
			});
		} catch (JSONException e) {
			Log.e("BizPayItem", "bad transaction data", e);
		}
	}
}
