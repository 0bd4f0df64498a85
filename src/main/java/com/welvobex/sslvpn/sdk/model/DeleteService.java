package com.welvobex.sslvpn.sdk.model;

/**
 * Request to delete a service the user applied for; result is filled in on the reply.
 */
public class DeleteService {
	private String stringTicket;
	private int serviceid;
	private String service_name;
	private int result;

	public String getStringTicket() {
		return stringTicket;
	}

	public void setStringTicket(String stringTicket) {
		this.stringTicket = stringTicket;
	}

	public int getServiceid() {
		return serviceid;
	}

	public void setServiceid(int serviceid) {
		this.serviceid = serviceid;
	}

	public String getService_name() {
		return service_name;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
