/*
 * Turns on reversed printing by sending, through the printer's setConfig, a Bundle whose boolean
 * "reverse" is set to true.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.printer.Printer;

public class SetReverseAction extends Action{

	@Override
	public void execute(String param) throws CallServiceException {
		try {
			Printer printer = MainAction.getInstance().getEngine().getPrinter();
			Bundle bundle = new Bundle();
			// The value is always true, so this action has no way to switch reversal back off.
			bundle.putBoolean("reverse", true);
			printer.setConfig(bundle);
		} catch (RemoteException e) {
			Log.e("SetReverseAction", "printer setconfig with remote exception", e);
			throw new CallServiceException();
		}
	}
}
