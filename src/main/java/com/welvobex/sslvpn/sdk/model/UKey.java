/*
 * Serializable holder for a pvid string and an int enable value, both stored as given, with no
 * range check on enable.
 */
package com.welvobex.sslvpn.sdk.model;

import java.io.Serializable;

public class UKey  implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String pvid;
	private int enable;
	public String getPvid() {
		return pvid;
	}
	public void setPvid(String pvid) {
		this.pvid = pvid;
	}
	public int getEnable() {
		return enable;
	}
	public void setEnable(int enable) {
		this.enable = enable;
	}
	
	
}
