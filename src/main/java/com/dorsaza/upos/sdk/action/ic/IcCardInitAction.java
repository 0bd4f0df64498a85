/*
 * Powers on the industry card in the reader that MainAction holds, and copies the power-on
 * response into the caller's atr array. A Boolean is left in result. Any RemoteException from the
 * service is rethrown as a CallServiceException.
 */
package com.dorsaza.upos.sdk.action.ic;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.industry.IndustryCardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

/***
 * 用于对卡片进行上电复位 卡座：工业卡
 */
public class IcCardInitAction extends Action {

	// atr约定
	private byte[] atr;

	public IcCardInitAction(byte[] atr) {
		this.atr = atr;
	}

	@Override
	public void execute(String appName) throws CallServiceException {
		try {
			// An atr array under 4 bytes fails at once, before any reader or handler is fetched.
			if (atr == null || atr.length < 4) {
				this.result = false;
				Log.e("IndustryCardInitAction", "active fail,mAtr is null");
				return;
			}
			IccCardReader mIccCardReader = MainAction.getInstance().getIccCardReader();
			IndustryCardHandler industryCardHandler = MainAction.getInstance().getEngine().getIndustryCardHandler(mIccCardReader);
			byte[] tempData = new byte[512];
			boolean active = industryCardHandler.powerOn(tempData);
			Log.e("IndustryCardInitAction", "setPowerOn success:" + active);
			if (!active) {
				this.result = false;
			} else {
				// Copies the smaller of the two lengths. A 32-byte atr gets the first 32 response
				// bytes, and a 600-byte atr gets all 512.
				int len = atr.length > tempData.length ? tempData.length : atr.length;
				System.arraycopy(tempData, 0, atr, 0, len);
				this.result = active;
			}
		} catch (RemoteException e) {
			Log.e("IndustryCardInitAction", "ic init with remote exception", e);
			throw new CallServiceException();
		}

	}

}
