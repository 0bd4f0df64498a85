/*
 * Starts a search for one IC or RF slot and reports the found card to the caller's
 * OnCardInfoListener. execute picks the reader for the slot and passes the allowed card type names
 * and the timeout to searchCard. It leaves result null when the search started, while a null
 * reader makes result the slot type instead. The search answers later through the inner wrapper,
 * which first waits on the owning ReadCardAction's lock and goes on only if that action is still
 * in START_LISTENER.
 */
package com.dorsaza.upos.sdk.action.cardslot.sub;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.cardslot.ReadCardAction;
import com.dorsaza.upos.sdk.action.cardslot.ReadState;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.cardslot.CardInfoEntity;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.cardslot.CardTypeEnum;
import com.dorsaza.upos.sdk.cardslot.OnCardInfoListener;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.utils.common.ByteUtils;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.device.reader.icc.OnSearchIccCardListener;
import com.dorsaza.upos.uapi.device.reader.icc.OnSearchIccCardListener$Stub;

import java.util.Iterator;
import java.util.Set;

public class ReadIccCardAction extends Action {

	private final String tag = "ReadInsertCardAction";

	private CardSlotTypeEnum slotType;

	/**
	 * Names come from CardTypeEnum.toString in the set's iteration order; for example, {CPUCARD,
	 * M1CARD} gives a two-element array sent with every searchCard call, and an empty set sends an
	 * empty array.
	 */
	private String[] cardTypeNames;

	private int timeout;

	OnCardInfoListener listener;

	/**
	 * The owning ReadCardAction, used both as the lock and for its shared state.
	 */
	ReadCardAction cardReadAction;

	public ReadIccCardAction(int timeout, OnCardInfoListener listener, CardSlotTypeEnum slotType, Set cardTypes, ReadCardAction cardReadAction) {
		this.timeout = timeout;
		this.listener = listener;
		this.cardReadAction = cardReadAction;
		this.slotType = slotType;

		cardTypeNames = new String[cardTypes.size()];
		int i = 0;
		Iterator iterator = cardTypes.iterator();
		while(iterator.hasNext()) {
			cardTypeNames[i] = ((CardTypeEnum)iterator.next()).toString();
			Log.d(tag, "mCardType:" + cardTypeNames[i]);
			i++;
		}
		Log.d(tag, "mCardTypes size:" + cardTypeNames.length);
	}

	@Override
	public void execute(String args) throws CallServiceException {
		IccCardReader reader = null;
		try {
			// Cleared first so that a result left from an earlier run is not taken as a missing
			// reader.
			this.result = null;
			switch (slotType) {
				case ICC1:
					reader = MainAction.getInstance().getEngine().getIccCardReader(1);
					if(reader != null) {
						// The call only starts the search; the card arrives later through the
						// wrapper.
						reader.searchCard(new OnSearchIccCardListenerWrapper(reader, slotType), this.timeout, cardTypeNames);
					} else {
						this.result = slotType;
					}
					break;

				case ICC2:
					reader = MainAction.getInstance().getEngine().getIccCardReader(2);
					if(reader != null) {
						reader.searchCard(new OnSearchIccCardListenerWrapper(reader, slotType), this.timeout, cardTypeNames);
					} else {
						this.result = slotType;
					}
					break;

				case ICC3:
					reader = MainAction.getInstance().getEngine().getIccCardReader(3);
					if(reader != null) {
						reader.searchCard(new OnSearchIccCardListenerWrapper(reader, slotType), this.timeout, cardTypeNames);
					} else {
						this.result = slotType;
					}
					break;

				case RF:
					reader = MainAction.getInstance().getEngine().getIccCardReader(7);
					if(reader != null) {
						reader.searchCard(new OnSearchIccCardListenerWrapper(reader, slotType), this.timeout, cardTypeNames);
					} else {
						this.result = slotType;
					}
					break;
				default:
					// Any other slot starts nothing and keeps result null, so ReadCardAction adds
					// nothing for it.
					Log.e(tag, "error ic slot type : " + slotType);
					break;
			}
		} catch (RemoteException e) {
			Log.d(tag, "searchcard with remote exception", e);
			throw new CallServiceException();
		}
	}

	/**
	 * Forwards the search result of an IC card reader to the OnCardInfoListener.
	 */
	class OnSearchIccCardListenerWrapper extends OnSearchIccCardListener$Stub {

			private IccCardReader reader;
			private CardSlotTypeEnum slotType;

			public OnSearchIccCardListenerWrapper(IccCardReader reader, CardSlotTypeEnum slotType) {
				super();
				this.reader = reader;
				this.slotType = slotType;
			}

			@Override
			public void onSearchResult(int cmdResult, Bundle cardInfo)
				throws RemoteException {

				Log.d("ReadInsertCardAction", "sync wait init done");

				// Empty block used only to wait until ReadCardAction has started all searches and
				// released its lock.
				synchronized (cardReadAction) {
					Log.d("ReadInsertCardAction", "sync init done");
				}

				// A callback that finds the state already changed, for example by an earlier
				// callback from another slot, is dropped.
				if(cardReadAction.state!=ReadState.START_LISTENER)
				{
					Log.d("ReadInsertCardAction", "callback not inited or called");
					return;
				}

				cardReadAction.state = ReadState.LISTENED;

				// Stores the reader that found the card so that CheckIcCardInsertAction can later
				// ask it whether the card is still present.
				MainAction.getInstance().setIccCardReader(reader);

				CardInfoEntity entity = new CardInfoEntity();
				CardTypeEnum cardType = null;
				String cardTypeString = null;
				// A missing or null CardType means a fallback card; a string that matches no name
				// below leaves cardType null.
				if(cardInfo != null && cardInfo.containsKey("CardType") && cardInfo.getString("CardType") != null) {
					cardTypeString = cardInfo.getString("CardType");
					if (cardTypeString.equals(CardTypeEnum.AT24CXX.toString()))
						cardType = CardTypeEnum.AT24CXX;
					else if (cardTypeString.equals(CardTypeEnum.AT88SC102.toString()))
						cardType = CardTypeEnum.AT88SC102;
					else if (cardTypeString.equals(CardTypeEnum.AT88SC1604.toString()))
						cardType = CardTypeEnum.AT88SC1604;
					else if (cardTypeString.equals(CardTypeEnum.AT88SC1608.toString()))
						cardType = CardTypeEnum.AT88SC1608;
					else if (cardTypeString.equals(CardTypeEnum.CPUCARD.toString()))
						cardType = CardTypeEnum.CPUCARD;
					else if (cardTypeString.equals(CardTypeEnum.FALL_BACK.toString()))
						cardType = CardTypeEnum.FALL_BACK;
					else if (cardTypeString.equals(CardTypeEnum.FELICA.toString()))
						cardType = CardTypeEnum.FELICA;
					else if (cardTypeString.equals(CardTypeEnum.M1CARD.toString()))
						cardType = CardTypeEnum.M1CARD;
					else if (cardTypeString.equals(CardTypeEnum.SLE44X2.toString()))
						cardType = CardTypeEnum.SLE44X2;
					else if (cardTypeString.equals(CardTypeEnum.SLE44X8.toString()))
						cardType = CardTypeEnum.SLE44X8;
				} else {
					//为空时，说明是FallBack方式的卡
					cardType = CardTypeEnum.FALL_BACK;
				}

				// The m1_sn bytes become the PAN as UTF-8 text.
				if(cardInfo != null && cardInfo.getByteArray("m1_sn") != null) {
					entity.setPan(
							ByteUtils.toUtf8String(cardInfo.getByteArray("m1_sn")));
				}

				// Raw card data is copied only when the key exists.
				if(cardInfo != null && cardInfo.containsKey("CardOther")) {
					entity.setIcData(cardInfo.getByteArray("CardOther"));
				}

				entity.setCardType(cardType);
				entity.setSlotType(slotType);
				// cmdResult is passed on unchanged; the entity carries the slot, the type and any
				// PAN or IC data.
				listener.onCardInfo(cmdResult, entity);
				// Drops the reference to the owning action once the card has been reported.
				cardReadAction = null;
			}
		};
}
