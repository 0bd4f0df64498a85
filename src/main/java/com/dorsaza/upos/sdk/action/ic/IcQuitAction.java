/*
 * Powers off the industry card in MainAction's shared reader and then clears that shared reader.
 * No result is set. A RemoteException becomes a CallServiceException.
 */
package com.dorsaza.upos.sdk.action.ic;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.industry.IndustryCardHandler;

/***
 * 退出IC卡，并清除当前读卡器
 */
public class IcQuitAction extends Action {

	private final String tag = "IcQuitAction";

	@Override
	public void execute(String appName) throws CallServiceException {
		try {
			IndustryCardHandler industryCardHandler = MainAction.getInstance().getEngine()
					.getIndustryCardHandler(MainAction.getInstance().getIccCardReader());
			industryCardHandler.powerOff();
			// Clears the reader that the ic and m1 actions fetch from MainAction, so a new reader
			// must be set before they run again.
			MainAction.getInstance().setIccCardReader(null);
		} catch (RemoteException e) {
			Log.d(tag, "ic quit with remote exception", e);
			throw new CallServiceException();
		}

	}

}
