/*
 * Sends one APDU to the card through the CPU card handler of the current reader. The SDK's Apdu is
 * mirrored into the service's APDUCmd field by field before the call, and copied back afterwards.
 * The handler's integer return code is stored as result. The caller's Apdu is updated in place
 * only when that code is 0, or when both Sw2 and Sw3 of the returned command are non-zero;
 * otherwise it keeps its request values.
 */
package com.dorsaza.upos.sdk.action.icc;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.card.cpu.Apdu;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.cpu.APDUCmd;
import com.dorsaza.upos.uapi.card.cpu.CPUCardHandler;

public class IcExchangeAction extends Action {
	private Apdu apdu;

	public IcExchangeAction(Apdu apdu) {
		this.apdu = apdu;
	}

	@Override
	public void execute(String action) throws CallServiceException {
		try {
			CPUCardHandler cpuCardHandler = MainAction.getInstance().getEngine().getCpuCardHandler(MainAction.getInstance().getIccCardReader());
			// A new APDUCmd is built for each call, and every field of the caller's Apdu is copied
			// into it so that the service sees the request as the caller built it.
			APDUCmd apduCmd = new APDUCmd();
            apduCmd.setSw1(apdu.getSw1());
            apduCmd.setRequestData(apdu.getRequestData());
            apduCmd.setResponseData(apdu.getResponseData());
            apduCmd.setLe(apdu.getLe());
            apduCmd.setP3(apdu.getP3());
            apduCmd.setP1(apdu.getP1());
            apduCmd.setP2(apdu.getP2());
            apduCmd.setCla(apdu.getCla());
            apduCmd.setIns(apdu.getIns());
            apduCmd.setSw2(apdu.getSw2());
            apduCmd.setSw3(apdu.getSw3());
			
			Integer apduResult = Integer.valueOf(cpuCardHandler.transmitApdu(apduCmd));
            result = apduResult;
            // Example: a return code of 0 always copies back; a non-zero code with Sw2 of 1 and
            // Sw3 of 0 does not, because Sw3 is zero.
            if (apduResult == 0 || (apduCmd.getSw2() != 0 && apduCmd.getSw3() != 0)) {
                apdu.setSw1(apduCmd.getSw1());
                apdu.setRequestData(apduCmd.getRequestData());
                apdu.setResponseData(apduCmd.getResponseData());
                apdu.setLe(apduCmd.getLe());
                apdu.setP3(apduCmd.getP3());
                apdu.setP1(apduCmd.getP1());
                apdu.setP2(apduCmd.getP2());
                apdu.setCla(apduCmd.getCla());
                apdu.setIns(apduCmd.getIns());
                apdu.setSw2(apduCmd.getSw2());
                apdu.setSw3(apduCmd.getSw3());
            }

		} catch (RemoteException remoteException) {
			Log.d("IcExchangeAction", "exchangeapducmd with remote exception", remoteException);
			// If transmitApdu throws, the caller's Apdu has not been touched yet and the failure
			// reaches the caller as a CallServiceException.
			throw new CallServiceException();
		}

	}
}
