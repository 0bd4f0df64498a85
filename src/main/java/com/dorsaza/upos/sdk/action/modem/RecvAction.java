/*
 * Passes the byte array given at construction to the modem driver's recv and keeps recv's return
 * value in the inherited result field. A RemoteException is logged and rethrown as
 * CallServiceException.
 */
package com.dorsaza.upos.sdk.action.modem;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class RecvAction extends Action{

	private byte[] data;

	public RecvAction(byte[] data) {
		this.data = data;
	}

	@Override
	public void execute(String param) throws CallServiceException {
		
		try {
			result = MainAction.getInstance().getEngine().getModemDriver().recv(data);
		} catch (RemoteException e) {
			Log.e("InitModemAction", "recv with remote exception", e);
			throw new CallServiceException();
		}
		
	}

}
