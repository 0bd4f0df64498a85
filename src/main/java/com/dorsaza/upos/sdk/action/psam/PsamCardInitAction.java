/*
 * Activates the PSAM card in the slot that the PsamSlot names and reads its answer into the
 * caller's atr array. The reader is looked up by slot number instead of taken from MainAction's
 * shared reader. The result is false if receiving data fails, and otherwise it is the card-powered
 * state. A RemoteException becomes a CallServiceException.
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

/***
 * 根据PSAM卡座编号上电复位卡片
 */
public class PsamCardInitAction extends Action {

	// PSAM1
	private PsamSlot psamCard;
	// atr
	private byte[] atr;

	public PsamCardInitAction(PsamSlot psamCard, byte[] atr) {
		this.psamCard = psamCard;
		this.atr = atr;
	}

	@Override
	public void execute(String appName) throws CallServiceException {
		try {
			IccCardReader mIccCardReader = MainAction.getInstance().getEngine().getIccCardReader(psamCard.getSlotNumber());
			CPUCardHandler cpuHandler = MainAction.getInstance().getEngine().getCpuCardHandler(mIccCardReader);
			byte[] tempAtr = new byte[256];
			boolean isSuccess = cpuHandler.receiveData(tempAtr);
			// On failure, the method returns before the power check, and atr is left untouched.
			if (!isSuccess) {
				this.result = false;
				return;
			}
			boolean active = cpuHandler.isCardPowered();
			// An atr that is null or under 4 bytes is skipped, but result is still set. A 2-byte
			// array stays unchanged while result may be true.
			if (atr != null && atr.length >= 4) {
				int len = atr.length > tempAtr.length ? tempAtr.length : atr.length;
				System.arraycopy(tempAtr, 0, atr, 0, len);
			}
			this.result = active;
		} catch (RemoteException e) {
			Log.d("PsamCardInitAction", "psam init with remote exception", e);
			throw new CallServiceException();
		}
	}

}
