/*
 * Passes a printer configuration Bundle to the service's setConfig.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class SetConfigAction extends Action{

	private Bundle config;
	
	@Override
	public void execute(String param) throws CallServiceException {
		try {
			// A null or empty bundle is not sent. The action only logs at debug level and returns
			// normally, so the caller gets no exception for a missing config.
			if(config != null && !config.isEmpty()) {
				MainAction.getInstance().getEngine().getPrinter().setConfig(config);
			} else {
				Log.d("SetConfigAction", "bundle is null");
			}
			
		} catch (RemoteException e) {
			Log.e("SetConfigAction", "printer setconfig with remote exception", e);
			throw new CallServiceException();
		}
	}
}
