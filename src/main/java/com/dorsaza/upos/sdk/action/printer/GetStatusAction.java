/*
 * Reads the printer status from the service and keeps it in the inherited result field, for the
 * caller to read once execute returns. Remote failures become CallServiceException.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class GetStatusAction extends Action{

	@Override
	public void execute(String param) throws CallServiceException {
		try {
			
			result = MainAction.getInstance().getEngine().getPrinter().getStatus();
			
		} catch (RemoteException e) {
			Log.e("GetStatusAction", "getstatus with remote exception", e);
			throw new CallServiceException();
		}
	}

}
