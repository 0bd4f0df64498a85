/*
 * Appends one string to the printer's content, with the font size and boldness taken from the
 * FontConfig given at construction.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.printer.FontConfig;

public class SetPrnTextAction extends Action{

	private String text;

	private FontConfig fontConfig; 

	public SetPrnTextAction(String text, FontConfig fontConfig) {
		this.text = text;
		this.fontConfig = fontConfig;
	}
	
	@Override
	public void execute(String param) throws CallServiceException {
		try {
			
			// The size enum is sent as an int and the bold enum as a boolean, both converted here.
			// appendPrnStr's return value goes into the inherited result field.
			result = MainAction.getInstance().getEngine().getPrinter().appendPrnStr(text, fontConfig.getSize().toInt(), fontConfig.getBold().toBool());
		} catch (RemoteException e) {
			Log.e("SetPrnTextAction", "appendprnstr with remote exception", e);
			throw new CallServiceException();
		}
	}

}
