/*
 * Synchronously checks whether a card is in the IC reader last stored in MainAction and puts the
 * Boolean answer in result; a remote failure is logged and rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.cardslot;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

/**
 * 同步检测ic是否插入。
 *
 */
public class CheckIcCardInsertAction extends Action {

	@Override
	public void execute(String args) throws CallServiceException {
		// Without a stored reader the answer is false, and no remote call is made.
		if(MainAction.getInstance().getIccCardReader() == null) {
			this.result = false;
			return;
		}

		try {
			boolean isIcPresent = MainAction.getInstance().getIccCardReader().isCardPresent();
			this.result = isIcPresent;
		} catch (RemoteException e) {
			Log.e("CheckIcCardInsertAction", "iccardexists with remote exception", e);
			throw new CallServiceException();
		}
	}
}
