/*
 * Sends the text field to the printer service's setPrnTplText and stores the returned value in the
 * inherited result field. A remote failure is logged and rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class SetPrnTplTextAction extends Action {
	private String text;

	@Override
	public void execute(String param) throws CallServiceException {
		try {
			result = MainAction.getInstance().getEngine().getPrinter().setPrnTplText(text);
		} catch (RemoteException e) {
			Log.e("setPrnTplTextAction", "appendprnstr with remote exception", e);
			throw new CallServiceException();
		}
	}
}
