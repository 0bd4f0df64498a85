/*
 * Hands a print script to the service through setPrnScript, passing the content first and the name
 * second. The returned value is kept in the inherited result field.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class SetPrnScriptAction extends Action{

	private String scriptName;
	private String scriptContent;
	
	@Override
	public void execute(String param) throws CallServiceException {
		try {
			result = MainAction.getInstance().getEngine().getPrinter().setPrnScript(scriptContent, scriptName);

			// The returned value is logged at error level on every call, even when the call
			// succeeds.
			Log.e("SetPrnScriptAction", "SetPrnScriptAction to service mRet :" + result);
		} catch (RemoteException e) {
			Log.e("SetPrnScriptAction", "SetPrnScriptAction with remote exception", e);
			throw new CallServiceException();
		}
	}

}
