/*
 * Carries a password change: the session ticket as both bytes and text, the user's name and type,
 * the authentication server id, the old and new passwords, and a FlowDB handle. result is set once
 * the reply has been read.
 */
package com.welvobex.sslvpn.sdk.model;

import com.welvobex.sslvpn.sdk.services.FlowDB;

/**
 * Password change request; result is filled in on the reply.
 */
public class UpdatePassword {
	/**
	 * ticket and stringTicket are independent fields, so setting one does not fill in the other.
	 */
	private byte[] ticket;
	private String stringTicket;
	private String userName;
	private int userType;
	private int authser_id;
	private String password_old;
	private String password_new;
	private FlowDB flowDB;
	/**
	 * result stays 0 until it is set, since int fields default to 0.
	 */
	private int result;

	public byte[] getTicket() {
		return ticket;
	}

	public void setTicket(byte[] ticket) {
		this.ticket = ticket;
	}

	public String getStringTicket() {
		return stringTicket;
	}

	public void setStringTicket(String stringTicket) {
		this.stringTicket = stringTicket;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getAuthser_id() {
		return authser_id;
	}

	public void setAuthser_id(int authser_id) {
		this.authser_id = authser_id;
	}

	public String getPassword_old() {
		return password_old;
	}

	public void setPassword_old(String password_old) {
		this.password_old = password_old;
	}

	public String getPassword_new() {
		return password_new;
	}

	public void setPassword_new(String password_new) {
		this.password_new = password_new;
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
