/*
 * Asks the modem driver whether it is connected and stores the answer in the inherited result
 * field, for the caller to read after execute. Remote failures become CallServiceException.
 */
package com.dorsaza.upos.sdk.action.modem;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class IsConnectedAction extends Action{

	@Override
	public void execute(String param) throws CallServiceException {
		
		
		try {
			
			result = MainAction.getInstance().getEngine().getModemDriver().isConnected();
		} catch (RemoteException e) {
			Log.e("IsConnectedAction", "isConnected with remote exception", e);
			throw new CallServiceException();
		}
		
	}

}
