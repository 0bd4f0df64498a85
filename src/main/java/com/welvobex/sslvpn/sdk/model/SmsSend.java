package com.welvobex.sslvpn.sdk.model;

/**
 * Request for an SMS code for the session; result is filled in on the reply.
 */
public class SmsSend {
	private String stringTicket;
	private int result;

	public String getStringTicket() {
		return stringTicket;
	}

	public void setStringTicket(String stringTicket) {
		this.stringTicket = stringTicket;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
