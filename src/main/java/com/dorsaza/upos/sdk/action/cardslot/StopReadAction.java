/*
 * Stops card searches: stopSearch on the magnetic reader for SWIPE, and cancelSearch on the IC
 * reader matched to each slot (ICC1 to index 1, ICC2 to 2, ICC3 to 3, RF to 7). Readers the engine
 * returns as null are skipped. A RemoteException ends the loop at once, skipping the remaining
 * readers, and is rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.cardslot;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

import java.util.Iterator;
import java.util.Set;

public class StopReadAction extends Action {
	Set slotTypes;

	@Override
	public void execute(String args) throws CallServiceException {
		try {
			// Only the listed slots are stopped; with a null or empty set, every reader is stopped
			// instead.
			if(slotTypes != null && slotTypes.size() > 0) {
				Iterator iterator = slotTypes.iterator();
				IccCardReader reader = null;
				while (iterator.hasNext()) {
					// The slot-to-index mapping here matches ReadIccCardAction, so a search
					// started there is cancelled on the same reader.
					switch ((CardSlotTypeEnum)iterator.next()) {
						case SWIPE:
							MainAction.getInstance().getEngine().getMagCardReader().stopSearch();
							break;
						case ICC1:
							reader = MainAction.getInstance().getEngine().getIccCardReader(1);
							if(reader != null) {
								reader.cancelSearch();
							}
							break;
						case ICC2:
							reader = MainAction.getInstance().getEngine().getIccCardReader(2);
							if(reader != null) {
								reader.cancelSearch();
							}
							break;
						case ICC3:
							reader = MainAction.getInstance().getEngine().getIccCardReader(3);
							if(reader != null) {
								reader.cancelSearch();
							}
							break;
						case RF:
							reader = MainAction.getInstance().getEngine().getIccCardReader(7);
							if(reader != null) {
								reader.cancelSearch();
							}
							break;
						default:
							break;
					}
				}
			} else {
				// This stop-all path handles the magnetic reader first, then IC indices 1, 2, 3
				// and 7, then indices 4, 5 and 6, which no slot type maps to.
				MainAction.getInstance().getEngine().getMagCardReader().stopSearch();

				IccCardReader reader = null;
				reader = MainAction.getInstance().getEngine().getIccCardReader(1);
				if (reader != null) {
					reader.cancelSearch();
				}
				reader = MainAction.getInstance().getEngine().getIccCardReader(2);
				if (reader != null) {
					reader.cancelSearch();
				}
				reader = MainAction.getInstance().getEngine().getIccCardReader(3);
				if (reader != null) {
					reader.cancelSearch();
				}
				reader = MainAction.getInstance().getEngine().getIccCardReader(7);
				if (reader != null) {
					reader.cancelSearch();
				}

				IccCardReader reader1 = MainAction.getInstance().getEngine().getIccCardReader(4);
				IccCardReader reader2 = MainAction.getInstance().getEngine().getIccCardReader(5);
				IccCardReader reader3 = MainAction.getInstance().getEngine().getIccCardReader(6);
				if(reader1 != null){
					reader1.cancelSearch();
				}
				if(reader2 != null){
					reader2.cancelSearch();
				}
				if(reader3 != null){
					reader3.cancelSearch();
				}
			}
		} catch (RemoteException e1) {
			// Logged at debug level before being turned into the SDK's CallServiceException.
			Log.d("StopReadAction", "stopsearch with remote exception", e1);
			throw new CallServiceException();
		}
	}
}
