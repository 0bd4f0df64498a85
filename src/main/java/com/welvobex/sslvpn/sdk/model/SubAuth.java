/*
 * Serializable bean holding a ticket in byte and string form, an auther_id and a name, an int
 * credential_type beside password and certpath strings, and a result with a FlowDB reference.
 * Nothing here checks that credential_type agrees with which of password or certpath is filled.
 */
package com.welvobex.sslvpn.sdk.model;

import com.welvobex.sslvpn.sdk.services.FlowDB;

import java.io.Serializable;

public class SubAuth implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Separate from stringTicket; setting one leaves the other unchanged.
	 */
	private byte ticket[];
	private String stringTicket;
	private int auther_id;
	private String name;
	private int credential_type;
	/**
	 * Plain String that is serialized with the object, since the field is not transient.
	 */
	private String password;
	private String certpath;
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
	public int getAuther_id() {
		return auther_id;
	}
	public void setAuther_id(int auther_id) {
		this.auther_id = auther_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getCredential_type() {
		return credential_type;
	}
	public void setCredential_type(int credential_type) {
		this.credential_type = credential_type;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getCertpath() {
		return certpath;
	}
	public void setCertpath(String certpath) {
		this.certpath = certpath;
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
