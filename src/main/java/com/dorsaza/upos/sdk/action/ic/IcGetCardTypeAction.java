/*
 * Asks the industry-card handler for the shared reader's card type and stores the answer in
 * result. A RemoteException becomes a CallServiceException.
 */
package com.dorsaza.upos.sdk.action.ic;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.industry.IndustryCardHandler;

/**
 * 获取卡片类型
 */
public class IcGetCardTypeAction extends Action {

	private final String tag = "IndustryGetCardTypeAction";

	@Override
	public void execute(String appName) throws CallServiceException {
		try {
			IndustryCardHandler industryCardHandler = MainAction.getInstance().getEngine()
					.getIndustryCardHandler(MainAction.getInstance().getIccCardReader());
			// Whatever value getCardType returns is passed through unchanged as the action's
			// result.
			this.result = industryCardHandler.getCardType();
		} catch (RemoteException e) {
			Log.d(tag, "ic quit with remote exception", e);
			throw new CallServiceException();
		}

	}

}
