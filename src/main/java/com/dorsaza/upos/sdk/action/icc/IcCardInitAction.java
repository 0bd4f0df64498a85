/*
 * Checks whether an IC card is ready in the given slot, using the CPU card handler for the reader
 * held by the MainAction singleton. For the RF slot it only asks whether the card is powered. For
 * any other slot it reads into a 512-byte buffer and copies as much as fits into the caller's atr
 * array, so the caller sees the data in place. The Boolean outcome goes into result, and a remote
 * failure becomes a CallServiceException.
 */
package com.dorsaza.upos.sdk.action.icc;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.cpu.CPUCardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

public class IcCardInitAction extends Action {
	private CardSlotTypeEnum slotType;
	private byte[] atr;

	public IcCardInitAction(CardSlotTypeEnum slotType, byte[] atr) {
		this.slotType = slotType;
		this.atr = atr;
	}

	@Override
	public void execute(String type) throws CallServiceException {
		
		try {
			// An array shorter than 4 bytes is rejected before any service call, and result is set
			// to false.
			if (atr == null || atr.length < 4) {
				result = false;
				Log.e("IcCardInitAction", "active fail,mAtr is null");
				return;
			}

			IccCardReader iccCardReader = MainAction.getInstance().getIccCardReader();
			CPUCardHandler cpuCardHandler = MainAction.getInstance().getEngine().getCpuCardHandler(iccCardReader);
			boolean success = false;
			if (CardSlotTypeEnum.RF == slotType) {
				success = cpuCardHandler.isCardPowered();
				Log.e("IcCardInitAction", "active success:" + success);
			} else {
				byte[] atrBuffer = new byte[512];
				success = cpuCardHandler.receiveData(atrBuffer);
				Log.e("IcCardInitAction", "setPowerOn success:" + success);
				if (!success) {
					result = false;
					return;
				}
				// Copies min(512, atr.length) bytes, so a 32-byte atr receives the first 32 bytes
				// of the buffer; the length of atr itself is unchanged.
				System.arraycopy(atrBuffer, 0, atr, 0, atrBuffer.length > atr.length ? atr.length : atrBuffer.length);
			}
			result = Boolean.valueOf(success);
		} catch (RemoteException remoteException) {
			Log.e("IcCardInitAction", "ic init with remote exception", remoteException);
			throw new CallServiceException();
		}
	}
}
