/*
 * Initialises the printer through the service and stores initPrinter's return value in the
 * inherited result field. A RemoteException is logged and rethrown as CallServiceException, and
 * param is unused.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class InitPrinterAction extends Action{

	@Override
	public void execute(String param) throws CallServiceException {
		try {
			
			result = MainAction.getInstance().getEngine().getPrinter().initPrinter();
			
		} catch (RemoteException e) {
			Log.e("InitPrinterAction", "initprinter with remote exception", e);
			throw new CallServiceException();
		}
	}
	
}
