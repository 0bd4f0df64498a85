/*
 * Ends an IC card session: it queries card presence, then resets the card handler of the current
 * reader, then passes null to MainAction.setIccCardReader. The presence result is not used.
 */
package com.dorsaza.upos.sdk.action.icc;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.cpu.CPUCardHandler;

public class IcQuitAction extends Action {
	private final String logTag;
	public IcQuitAction()
	{
		this.logTag = "IcQuitAction";
	}
	
	@Override
	public void execute(String type) throws CallServiceException {
		try {
			CPUCardHandler cpuCardHandler = MainAction.getInstance().getEngine().getCpuCardHandler(MainAction.getInstance().getIccCardReader());
	        cpuCardHandler.isCardInserted();
	        cpuCardHandler.reset();
        	MainAction.getInstance().setIccCardReader(null);
		} catch (RemoteException remoteException) {
			Log.d(logTag, "ic quit with remote exception", remoteException);
			// A remote failure in any of these steps is logged and reported as a
			// CallServiceException.
			throw new CallServiceException();
		}

	}
}
