/*
 * Opens the recorder through the engine and stores the returned value in result, logging it at
 * error level; a RemoteException is logged and rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.recorder;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class OpenRecordAction extends Action {

	@Override
	public void execute(String args) throws CallServiceException {
		try {
			result = MainAction.getInstance().getEngine().getRecorder().openRecord();
			Log.e("OpenRecordAction", "openRecorder result:" + result);
		} catch (RemoteException e) {
			Log.e("OpenRecordAction", "openRecorder with remote exception", e);
			throw new CallServiceException();
		}
	}
}
