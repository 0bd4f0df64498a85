/*
 * Carries the data read from one card: slot and card type, up to three track strings each with an
 * LrcEnum, the PAN, and raw IC bytes. Each field is set on its own and stays null until set.
 * Getters exist only for slot type, card type, track 2 with its LRC, the PAN and the IC data.
 */
package com.dorsaza.upos.sdk.cardslot;

import com.dorsaza.upos.sdk.ResultInfo;

public class CardInfoEntity implements ResultInfo {
	private CardSlotTypeEnum slotType;
	private CardTypeEnum cardType;;
	private String track1;
	private LrcEnum track1Lrc;
	private String track2;
	private LrcEnum track2Lrc;
	private String track3;
	private LrcEnum track3Lrc;
	private String pan;
	private byte[] icData;

	public void setTrack1Lrc(LrcEnum lrc) {
		this.track1Lrc = lrc;
	}

	public void setTrack2Lrc(LrcEnum lrc) {
		this.track2Lrc = lrc;
	}

	public void setTrack3Lrc(LrcEnum lrc) {
		this.track3Lrc = lrc;
	}

	public void setCardType(CardTypeEnum cardType) {
		this.cardType = cardType;
	}

	public void setSlotType(CardSlotTypeEnum slotType) {
		this.slotType = slotType;
	}

	public void setTrack1(String track1) {
		this.track1 = track1;
	}

	public void setTrack2(String track2) {
		this.track2 = track2;
	}

	public void setTrack3(String track3) {
		this.track3 = track3;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	/**
	 * Stores the caller's array itself, so later changes to that array show through getIcData.
	 */
	public void setIcData(byte[] icData) {
		this.icData = icData;
	}

	public CardSlotTypeEnum getSlotType() {
		return slotType;
	}

	public CardTypeEnum getCardType() {
		return cardType;
	}

	public String getTrack2() {
		return track2;
	}

	public LrcEnum getTrack2Lrc() {
		return track2Lrc;
	}

	public String getPan() {
		return pan;
	}

	public byte[] getIcData() {
		return icData;
	}
}
