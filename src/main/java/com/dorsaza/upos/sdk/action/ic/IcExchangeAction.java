/*
 * Sends one industry-card APDU through the handler for MainAction's shared reader. The caller's
 * IndustryCardApdu is copied field by field into an IndustryCardCmd. After the exchange, the
 * fields are copied back into the caller's object only under a status condition. The exchange's
 * return value stays in result, and a RemoteException becomes a CallServiceException.
 */
package com.dorsaza.upos.sdk.action.ic;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.card.industry.IndustryCardApdu;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.industry.IndustryCardCmd;
import com.dorsaza.upos.uapi.card.industry.IndustryCardHandler;

/**
 * 与IC卡交互命令
 */
public class IcExchangeAction extends Action {

	// 交互命令
	private IndustryCardApdu apdu;

	public IcExchangeAction(IndustryCardApdu apdu) {
		this.apdu = apdu;
	}

	@Override
	public void execute(String appName) throws CallServiceException {
		try {
			IndustryCardHandler industryCardHandler = MainAction.getInstance().getEngine()
					.getIndustryCardHandler(MainAction.getInstance().getIccCardReader());
			// All eleven fields, including sw1–sw3 and the response buffer, are copied in, so the
			// service gets the caller's full command state.
			IndustryCardCmd iic = new IndustryCardCmd();
			iic.setSw1(apdu.getSw1());
			iic.setRequestData(apdu.getRequestData());
			iic.setResponseData(apdu.getResponseData());
			iic.setLe(apdu.getLe());
			iic.setP3(apdu.getP3());
			iic.setP1(apdu.getP1());
			iic.setP2(apdu.getP2());
			iic.setCla(apdu.getCla());
			iic.setIns(apdu.getIns());
			iic.setSw2(apdu.getSw2());
			iic.setSw3(apdu.getSw3());
			// The Integer cast in the next check requires the exchange result to be an Integer.
			this.result = industryCardHandler.exchangeApdu(iic);

			// Copies back when the result is 0, or when sw2 and sw3 are both nonzero. With result
			// 1 and sw2 0, the caller's apdu keeps its original values.
			if ((0 == (Integer) result) || (0 != iic.getSw2() && 0 != iic.getSw3())) {
				apdu.setSw1(iic.getSw1());
				apdu.setRequestData(iic.getRequestData());
				apdu.setResponseData(iic.getResponseData());
				apdu.setLe(iic.getLe());
				apdu.setP3(iic.getP3());
				apdu.setP1(iic.getP1());
				apdu.setP2(iic.getP2());
				apdu.setCla(iic.getCla());
				apdu.setIns(iic.getIns());
				apdu.setSw2(iic.getSw2());
				apdu.setSw3(iic.getSw3());
			}
		} catch (RemoteException e) {
			Log.d("IndustryExchangeAction", "exchangeapducmd with remote exception", e);
			throw new CallServiceException();
		}

	}

}
