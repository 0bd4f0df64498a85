/*
 * Asks the modem driver, reached through the MainAction singleton's engine, to clear its buffer.
 * The param argument is not used.
 */
package com.dorsaza.upos.sdk.action.modem;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class ClearBufferAction extends Action{

	@Override
	public void execute(String param) throws CallServiceException {
		
		try {
			MainAction.getInstance().getEngine().getModemDriver().clearBuffer();
		} catch (RemoteException e) {
			// The RemoteException is logged here because the CallServiceException thrown next is
			// built without it.
			Log.e("ClrBufferAction", "clrBuffer with remote exception", e);
			throw new CallServiceException();
		}
		
	}

}
