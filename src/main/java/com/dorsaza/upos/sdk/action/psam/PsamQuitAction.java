/*
 * Resets the CPU card handler for the given PSAM slot and then clears MainAction's shared reader.
 * No result is set, and a RemoteException becomes a CallServiceException.
 */
package com.dorsaza.upos.sdk.action.psam;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.card.psam.PsamSlot;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.cpu.CPUCardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

/**
 * 退出PSAM卡
 */
public class PsamQuitAction extends Action {

	private PsamSlot psamCard;

	@Override
	public void execute(String appName) throws CallServiceException {
		try {
			IccCardReader mIccCardReader = MainAction.getInstance().getEngine().getIccCardReader(psamCard.getSlotNumber());
			CPUCardHandler cpuHandler = MainAction.getInstance().getEngine().getCpuCardHandler(mIccCardReader);
			// The inserted-card check's return value is ignored, so reset runs whether or not a
			// card is present.
			cpuHandler.isCardInserted();
			cpuHandler.reset();
			// This clears the shared reader even though the reset used the slot's own reader.
			MainAction.getInstance().setIccCardReader(null);
		} catch (RemoteException e) {
			Log.e("PsamQuitAction", "psam quit with remote exception", e);
			throw new CallServiceException();
		}
	}

}
