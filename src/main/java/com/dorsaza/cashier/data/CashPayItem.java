/*
 * Payment entry for cash that launches a cash-payment activity in another package, passing the
 * amount read from the transaction JSON.
 */
package com.dorsaza.cashier.data;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class CashPayItem implements PayEntry{
	
	private Activity activity;
	private Bitmap icon;
	private String name;
	private String appName;
	private String transId;
	
	public CashPayItem(Activity act, Bitmap icon, String name, String appName, String transId){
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
		Intent intent = new Intent();
		
		intent.setAction("com.dorsaza.transcontroller.cashpay");
		intent.setClassName("com.dorsaza.tss.mastercontrol",
		"com.dorsaza.launcher.ui.activity.CashPayActivity");

		try {
			// tran must be a JSON object with an amt field; an empty tran or a missing field
			// throws JSONException, which is only logged, so the activity still starts without an
			// amount extra.
			JSONObject json = new JSONObject(tran);
			String amt = json.getString("amt");
			if(TextUtils.isEmpty(amt)){
				// An empty amount shows a toast and returns without starting anything.
				Toast.makeText(activity, "金额不能为空", Toast.LENGTH_SHORT).show();
				return ; 
			}
			intent.putExtra("amount", Long.parseLong(amt));
		} catch (JSONException e) {
			e.printStackTrace();			
		}
		// The result comes back to the hosting activity's onActivityResult with request code 1000.
		activity.startActivityForResult(intent, 1000);	
	}

}
