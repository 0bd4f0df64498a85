/*
 * Sets the printer's gray level by building a one-entry Bundle and sending it through setConfig.
 * No emptiness check is needed here because the Bundle always holds that entry.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.printer.GrayLevelEnum;
import com.dorsaza.upos.uapi.device.printer.Printer;

public class SetGrayAction extends Action{

	private GrayLevelEnum grayLevel;

	public SetGrayAction(GrayLevelEnum grayLevel) {
		this.grayLevel = grayLevel;
	}
	
	@Override
	public void execute(String param) throws CallServiceException {
		try {
			Printer printer = MainAction.getInstance().getEngine().getPrinter();
			Bundle bundle = new Bundle();
			// The level goes under the key "graylevel" as the enum's toInt value, and the Bundle
			// holds only this key.
			bundle.putInt("graylevel", grayLevel.toInt());
			printer.setConfig(bundle);
			
		} catch (RemoteException e) {
			Log.e("SetGrayAction", "printer setconfig with remote exception", e);
			throw new CallServiceException();
		}
	}
}
