package com.welvobex.sslvpn.sdk.model;

/**
 * A host name and its real address from the user data.
 */
public class IpHost {
	private String ip;
	private String hostname;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}
}
