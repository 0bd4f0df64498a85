/*
 * Tells the printer service, reached through the MainAction engine, to cut the paper. Nothing is
 * stored in result, and a remote failure is logged and rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class CutPaperAction extends Action{

	@Override
	public void execute(String param) throws CallServiceException {
		try {
			
			MainAction.getInstance().getEngine().getPrinter().cutPaper();
			
		} catch (RemoteException e) {
			Log.e("CutPaperAction", "cutpaper with remote exception", e);
			throw new CallServiceException();
		}
	}

}
