/*
 * Serializable bean holding a ticket in both byte and string form, plus int result and errno
 * values and a FlowDB reference. Setters keep references as given, so a ticket array stays shared
 * with whoever set it.
 */
package com.welvobex.sslvpn.sdk.model;

import com.welvobex.sslvpn.sdk.services.FlowDB;

import java.io.Serializable;

public class LogoutReqRsp  implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept apart from stringTicket; setting one never updates or clears the other.
	 */
	private byte ticket[];
	private String stringTicket;
	private int errno;
	private int result;
	private FlowDB flowDB;
	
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
	public int getErrno() {
		return errno;
	}
	public void setErrno(int errno) {
		this.errno = errno;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public FlowDB getFlowDB() {
		return flowDB;
	}
	public void setFlowDB(FlowDB flowDB) {
		this.flowDB = flowDB;
	}
	

	
}
