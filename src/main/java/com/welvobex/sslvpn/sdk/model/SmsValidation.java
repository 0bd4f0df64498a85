/*
 * Serializable bean holding a ticket in byte and string form, send_type and rand_pass strings, and
 * an int result, each stored exactly as given. Unlike LogoutReqRsp and SubAuth it holds no FlowDB
 * reference, so serializing it depends only on its own fields.
 */
package com.welvobex.sslvpn.sdk.model;

import java.io.Serializable;

public class SmsValidation  implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private byte ticket[];
	private String stringTicket;
	private String send_type;
	
	private String rand_pass;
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

	public String getSend_type() {
		return send_type;
	}

	public void setSend_type(String send_type) {
		this.send_type = send_type;
	}

	public String getRand_pass() {
		return rand_pass;
	}

	public void setRand_pass(String rand_pass) {
		this.rand_pass = rand_pass;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
	
}
