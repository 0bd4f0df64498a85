/*
 * Handles the death of the payment service's process. It detaches itself from the dead binder and
 * clears AppHelper's shared service reference. If an end listener is set, it reports a failed
 * transaction with resultCode -3, echoing the stored appName and transId.
 */
package com.dorsaza;

import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

class AnyPayDeathRecipient implements IBinder.DeathRecipient
{
	@Override
	public void binderDied() 
	{
		// The null check lets a second death notification return early, after the first has
		// already cleared the reference.
		if (AppHelper.payService == null) 
			return;
		
		AppHelper.payService.asBinder().unlinkToDeath(AppHelper.deathRecipient, 0);
		AppHelper.payService = null;
		
		JSONObject result = new JSONObject();
		try {
			result.put("appName", AppHelper.appName);
			result.put("transId", AppHelper.transId);
			result.put("resultCode", -3);
			result.put("resultMsg", "远程错误");
			if (AppHelper.endListener != null)
				AppHelper.endListener.onTransEnd(result.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
