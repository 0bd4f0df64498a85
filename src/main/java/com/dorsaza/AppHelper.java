/*
 * Starts a payment in another app and keeps all session state in static fields shared with the
 * connection and death-recipient classes. pay checks its arguments and stores them. It then reuses
 * a service that is already bound, or binds one so that AnyPayServiceConnection can submit the
 * transaction, or launches the payment activity when binding fails. Results reach the caller's
 * IOnTransEndListener through the progress callback, which then unbinds. Only one transaction's
 * state is held at a time, so a second pay call overwrites the first.
 */
package com.dorsaza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.dorsaza.anypay.service.IOnTransEndListener;
import com.dorsaza.anypay.service.aidl.IOnTransProcessListener;
import com.dorsaza.anypay.service.aidl.IOnTransProcessListener$Stub;
import com.dorsaza.anypay.service.aidl.PayHelperReCall;

import org.json.JSONException;
import org.json.JSONObject;

public class AppHelper {

	/**
	 * Binder callback that forwards the result string unchanged and then tears down the binding,
	 * so each result delivered here ends with an unbind.
	 */
	static IOnTransProcessListener processListener = new IOnTransProcessListener$Stub() {
		@Override
		public void onTransProcess(String result) {
			if (endListener != null) {
				endListener.onTransEnd(result);
			}
			unbindPayService();
		}
	};

	static PayHelperReCall payService;
	static Activity activity;

	static String appName;
	static String transId;
	static JSONObject transData;
	static String transResult;

	static IOnTransEndListener endListener;

	static IBinder.DeathRecipient deathRecipient = new AnyPayDeathRecipient();

	private static ServiceConnection serviceConnection = new AnyPayServiceConnection();;

	/**
	 * Fallback path that starts the payment activity explicitly by package and class with request
	 * code 1000. This path never calls endListener, so the outcome has to come back through the
	 * caller's activity result.
	 */
	public static final void launchPayActivity(Activity activity, String appName, String transId, JSONObject transData) {
		Intent intent = new Intent();
		intent.setAction("com.dorsaza.transcontroller.call");
		intent.setClassName("com.dorsaza.tss.mastercontrol", "com.dorsaza.anypay.AnyPay");
		intent.putExtra("appName", appName);
		intent.putExtra("transId", transId);
		intent.putExtra("transData", transData == null ? null : transData.toString());
		activity.startActivityForResult(intent, 1000);
	}

	public static final void pay(Activity activity, String appName, String transId, JSONObject transData, IOnTransEndListener endListener) {
		// A null activity or an empty appName or transId ends here with resultCode -1. The result
		// echoes back whichever identifiers were non-empty, and nothing is stored or bound.
		if (activity == null || TextUtils.isEmpty(appName) || TextUtils.isEmpty(transId)) {
			JSONObject result = new JSONObject();
			try {
				if (!TextUtils.isEmpty(appName)) {
					result.put("appName", appName);
				}
				if (!TextUtils.isEmpty(transId)) {
					result.put("transId", transId);
				}
				result.put("resultCode", -1);
				result.put("resultMsg", "参数错误");
				if (endListener != null) {
					endListener.onTransEnd(result.toString());
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
			return;
		}
		AppHelper.activity = activity;
		AppHelper.appName = appName;
		AppHelper.transId = transId;
		AppHelper.transData = transData;
		AppHelper.endListener = endListener;
		// A service that is already bound is reused, which skips a new bind; the immediate return
		// value is kept in transResult.
		if (payService != null) {
			try {
				transResult = payService.doTrans(AppHelper.appName, AppHelper.transId, AppHelper.transData == null ? null : AppHelper.transData.toString());
			}
			catch (RemoteException e) {
				e.printStackTrace();
			}
			return;
		}
		if (!bindPayService()) {
			launchPayActivity(activity, appName, transId, transData);
		}
		else {
			Log.i("TRACE", "call service");
		}
	}

	public static boolean bindPayService() {
		Intent intent = new Intent();
		intent.setAction("com.dorsaza.AnyPayReCall");
		intent.setPackage("com.dorsaza.tss.mastercontrol");
		// Relies on pay having set activity first, since the calling package name and application
		// context come from it.
		intent.putExtra("callingPackName", activity.getPackageName());
		if (!activity.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
			return false;
		}
		return true;
	}

	public static void unbindPayService() {
		if (activity != null) {
			activity.getApplicationContext().unbindService(serviceConnection);
			payService = null;
		}
	}
}
