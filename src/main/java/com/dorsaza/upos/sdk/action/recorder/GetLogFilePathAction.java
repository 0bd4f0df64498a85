/*
 * Asks the engine's recorder for its log file path and stores that value in result, logging it at
 * error level; a RemoteException is logged and rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.recorder;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class GetLogFilePathAction extends Action {

	@Override
	public void execute(String args) throws CallServiceException {
		try {
			result = MainAction.getInstance().getEngine().getRecorder().getLogFilePath();
			Log.e("GetLogFilePathAction", "GetLogFilePath path:" + result);
		} catch (RemoteException e) {
			Log.e("GetLogFilePathAction", "GetLogFilePath with remote exception", e);
			throw new CallServiceException();
		}
	}
}
