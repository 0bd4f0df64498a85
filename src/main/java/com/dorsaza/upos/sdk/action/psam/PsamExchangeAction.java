/*
 * Sends one APDU to the PSAM card in a given slot through a CPU card handler. The caller's Apdu is
 * mirrored into an APDUCmd, transmitted, and then copied back under a status condition. The
 * transmit result stays in result, and a RemoteException becomes a CallServiceException.
 */
package com.dorsaza.upos.sdk.action.psam;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.card.cpu.Apdu;
import com.dorsaza.upos.sdk.card.psam.PsamSlot;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.cpu.APDUCmd;
import com.dorsaza.upos.uapi.card.cpu.CPUCardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

/**
 * PSAM与卡片交互
 */
public class PsamExchangeAction extends Action {

	// PSAM1
	private PsamSlot psamCard;
	// 命令
	private Apdu apdu;

	public PsamExchangeAction(PsamSlot psamCard, Apdu apdu) {
		this.psamCard = psamCard;
		this.apdu = apdu;
	}

	@Override
	public void execute(String appName) throws CallServiceException {
		try {
			// The reader comes from the slot number, so this exchange does not use or change
			// MainAction's shared reader.
			IccCardReader iccCardReader = MainAction.getInstance().getEngine().getIccCardReader(psamCard.getSlotNumber());
			CPUCardHandler cpuCardHandler = MainAction.getInstance().getEngine().getCpuCardHandler(iccCardReader);
			// Every field of the caller's Apdu, including the status words and response buffer, is
			// copied into the outgoing command.
			APDUCmd iic = new APDUCmd();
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
			// The Integer cast in the next check requires the transmit result to be an Integer.
			this.result = cpuCardHandler.transmitApdu(iic);
			// Copies back when the result is 0, or when sw2 and sw3 are both nonzero. For example,
			// result 0 with sw2 0 still copies back.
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
			Log.e("PsamExchangeAction", "exchangeapducmd with remote exception", e);
			throw new CallServiceException();
		}
	}

}
