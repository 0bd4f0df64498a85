/*
 * Sends the byte array given at construction to the modem through the driver's send and keeps
 * send's return value in the inherited result field. A RemoteException is logged and becomes
 * CallServiceException.
 */
package com.dorsaza.upos.sdk.action.modem;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class SendAction extends Action{

	private byte[] data;

	public SendAction(byte[] data) {
		this.data = data;
	}

	@Override
	public void execute(String param) throws CallServiceException {
		
		try {
			
			result = MainAction.getInstance().getEngine().getModemDriver().send(data);
		} catch (RemoteException e) {
			Log.e("SendAction", "send with remote exception", e);
			throw new CallServiceException();
		}
		
	}

}
