/*
 * Serializable holder for a single string, hd_addr, read and written through its one getter and
 * setter.
 */
package com.welvobex.sslvpn.sdk.model;

import java.io.Serializable;

public class HdAddress implements Serializable {


	private static final long serialVersionUID = 1L;
	private String hd_addr;

	public String getHd_addr() {
		return hd_addr;
	}

	public void setHd_addr(String hd_addr) {
		this.hd_addr = hd_addr;
	}



}
