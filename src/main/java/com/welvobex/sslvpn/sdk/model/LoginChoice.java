/*
 * Carries a login-choice request: the session ticket as text, the chosen certificate number and a
 * FlowDB handle. result holds the gateway's answer code once the reply has been read.
 */
package com.welvobex.sslvpn.sdk.model;

import com.welvobex.sslvpn.sdk.services.FlowDB;

/**
 * The certificate the user chose at login; result is filled in on the reply.
 */
public class LoginChoice {
	private String stringTicket;
	private int choice;
	/**
	 * This class only stores the FlowDB reference. It never calls it.
	 */
	private FlowDB flowDB;
	private int result;

	public String getStringTicket() {
		return stringTicket;
	}

	public void setStringTicket(String stringTicket) {
		this.stringTicket = stringTicket;
	}

	public int getChoice() {
		return choice;
	}

	public void setChoice(int choice) {
		this.choice = choice;
	}

	public FlowDB getFlowDB() {
		return flowDB;
	}

	public void setFlowDB(FlowDB flowDB) {
		this.flowDB = flowDB;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
