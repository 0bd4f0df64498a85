/*
 * Applies a configuration Bundle to each slot named in slotBundles, using SetSwipeConfigAction for
 * SWIPE and SetIccConfigAction for the IC and RF slots. result starts true and turns false if any
 * IC or RF configuration reports false; the swipe outcome is not checked.
 */
package com.dorsaza.upos.sdk.action.cardslot;

import android.os.Bundle;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.cardslot.sub.SetIccConfigAction;
import com.dorsaza.upos.sdk.action.cardslot.sub.SetSwipeConfigAction;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;

import java.util.Iterator;
import java.util.Map;

public class ReadCardResultAction extends Action {

	private Map slotBundles;

	@Override
	public void execute(String args) throws CallServiceException {
		result = true;

		Iterator entryIt = slotBundles.entrySet().iterator();
		while(entryIt.hasNext()) {
			Map.Entry entry = (Map.Entry) entryIt.next();
			CardSlotTypeEnum slotType = (CardSlotTypeEnum) entry.getKey();
			switch (slotType) {
				case SWIPE:
					new SetSwipeConfigAction((Bundle) entry.getValue()).execute(null);
					break;
				case ICC1:
				case ICC2:
				case ICC3:
				case RF:
					Action action = new SetIccConfigAction(slotType, (Bundle) entry.getValue());
					action.execute(null);
					// One failing slot makes the whole result false, but the loop still configures
					// the remaining slots.
					if (false == (Boolean) action.getResult()) {
						result = false;
					}
					break;
				default:
					break;
			}
		}
	}
}
