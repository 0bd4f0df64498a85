/*
 * Starts a card search on every requested slot and gathers the slots whose search could not start.
 * One sub-action is built per slot, and then all of them run while this object's lock is held. IC
 * search callbacks lock the same object, so none is handled until every search has started and
 * result is set.
 */
package com.dorsaza.upos.sdk.action.cardslot;

import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.cardslot.sub.ReadIccCardAction;
import com.dorsaza.upos.sdk.action.cardslot.sub.ReadSwipeCardAction;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.cardslot.CardTypeEnum;
import com.dorsaza.upos.sdk.cardslot.OnCardInfoListener;
import com.dorsaza.upos.sdk.exception.CallServiceException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReadCardAction extends Action {

	private int timeout;
	private Set slotTypes;
	private Set cardTypes;
	private OnCardInfoListener listener;
	private Map slotBundles;
	/**
	 * The first IC callback that sees START_LISTENER sets LISTENED; later callbacks then return
	 * without notifying the listener.
	 */
	public ReadState state;

	public ReadCardAction(int timeout, Set slotTypes, Set cardTypes, OnCardInfoListener listener, Map slotBundles) {
		this.timeout = timeout;
		this.slotTypes = slotTypes;
		this.cardTypes = cardTypes;
		this.listener = listener;
		this.slotBundles = slotBundles;
	}

	@Override
	public void execute(String args) throws CallServiceException {
		state = ReadState.START_ACTION;

		List actions = new ArrayList();

		Iterator iterator = slotTypes.iterator();
		Action action;
		while (iterator.hasNext()) {
			CardSlotTypeEnum slot = (CardSlotTypeEnum) iterator.next();
			switch (slot) {
				case SWIPE:
					action = new ReadSwipeCardAction(timeout, listener, this, slotBundles);
					state = ReadState.START_LISTENER;
					actions.add(action);
					break;

				case ICC1:
				case ICC2:
				case ICC3:
				case RF:
					// IC and RF slots are not asked for magnetic cards
					try{
					// This edits the caller's set; if the set is unmodifiable, the exception is
					// only logged and MAG_CARD stays in.
					cardTypes.remove(CardTypeEnum.MAG_CARD);
					}catch (UnsupportedOperationException e){
						Log.e("ReadCardAction", e.getMessage());
					}
					action = new ReadIccCardAction(timeout, listener, slot, cardTypes, this);
					state = ReadState.START_LISTENER;
					actions.add(action);
					break;
				default:
					break;
			}
		}

		synchronized(this) {
			Set resultSet = new HashSet();
			iterator = actions.iterator();
			while (iterator.hasNext()) {
				action = (Action) iterator.next();
				action.execute(null);
				// For an IC slot, non-null means the slot's reader was missing, and null means its
				// search started.
				CardSlotTypeEnum result = (CardSlotTypeEnum) action.getResult();
				if (result != null) {
					resultSet.add(result);
				}
			}
			this.result = resultSet;
		}
	}
}
