/*
 * Reads the recorder status through the engine into result and logs it at error level; a
 * RemoteException is logged and rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.recorder;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class GetStatusAction extends Action {

	@Override
	public void execute(String args) throws CallServiceException {
		try {
			result = MainAction.getInstance().getEngine().getRecorder().getStatus();
			Log.e("GetStatusAction", "getStatus result:" + result);
		} catch (RemoteException e) {
			Log.e("GetStatusAction", "GetStatus with remote exception", e);
			throw new CallServiceException();
		}
	}
}
