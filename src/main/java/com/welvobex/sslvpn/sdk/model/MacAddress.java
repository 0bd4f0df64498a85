/*
 * Serializable holder for one mac_addr string; PutHostBind and UserDataRequest keep lists of
 * these.
 */
package com.welvobex.sslvpn.sdk.model;

import java.io.Serializable;

public class MacAddress implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String mac_addr;

	public String getMac_addr() {
		return mac_addr;
	}

	public void setMac_addr(String mac_addr) {
		this.mac_addr = mac_addr;
	}


}
