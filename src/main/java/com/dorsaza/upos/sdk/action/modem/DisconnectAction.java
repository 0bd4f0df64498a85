/*
 * Asks the modem driver from the MainAction engine to disconnect. A RemoteException is logged and
 * surfaced as CallServiceException, and param is unused.
 */
package com.dorsaza.upos.sdk.action.modem;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class DisconnectAction extends Action{

	@Override
	public void execute(String param) throws CallServiceException {
		
		try {
			MainAction.getInstance().getEngine().getModemDriver().disconnect();
		} catch (RemoteException e) {
			Log.e("DisconnectAction", "disconnect with remote exception", e);
			throw new CallServiceException();
		}
		
	}

}
