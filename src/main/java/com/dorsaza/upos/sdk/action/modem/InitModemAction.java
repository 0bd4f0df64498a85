/*
 * Initialises the modem through the driver from the MainAction engine, passing the bundle field as
 * the init options. Remote failures are logged and rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.modem;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class InitModemAction extends Action{

	private Bundle bundle;

	@Override
	public void execute(String param) throws CallServiceException {
		
		try {
			MainAction.getInstance().getEngine().getModemDriver().initModem(bundle);
			
		} catch (RemoteException e) {
			Log.e("InitModemAction", "initmodem with remote exception", e);
			throw new CallServiceException();
		}
		
	}

}
