/*
 * Drives the bound payment service for AppHelper. Once the binder arrives, it stores the proxy,
 * watches for the binder's death, registers the progress listener and submits the pending
 * transaction held in AppHelper's static fields. On disconnect it unregisters the listener and
 * clears that shared state.
 */
package com.dorsaza;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorsaza.anypay.service.aidl.PayHelperReCall;
import com.dorsaza.anypay.service.aidl.PayHelperReCall$Stub;

class AnyPayServiceConnection implements ServiceConnection 
{ 
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) 
	{
		AppHelper.payService = PayHelperReCall$Stub.asInterface(service); 
		try {
			AppHelper.payService.asBinder().linkToDeath(AppHelper.deathRecipient, 0);
			AppHelper.payService.registerListener(AppHelper.processListener);
			// AppHelper.pay must set the transaction fields before binding, because they are read
			// here directly; a null transData is sent as null, not as an object string.
			AppHelper.transResult = AppHelper.payService.doTrans(AppHelper.appName, AppHelper.transId, AppHelper.transData == null ? null : AppHelper.transData.toString());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) 
	{
		if (AppHelper.payService != null) {
			try {
				AppHelper.payService.unregisterListener(AppHelper.processListener);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		AppHelper.activity = null;
		AppHelper.payService = null;
		AppHelper.appName = null;
		AppHelper.transId = null;
		AppHelper.transData = null;
		AppHelper.transResult = null;
		AppHelper.endListener = null;
	}
}
