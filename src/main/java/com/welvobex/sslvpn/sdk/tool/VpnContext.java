package com.welvobex.sslvpn.sdk.tool;

/**
 * The session a login gives: the ticket (bytes as key, hex text as token), the gateway's address
 * (account) and port, and the user name (address).
 */
public class VpnContext {
	private byte[] key;
	private String token;
	private String account;
	private int port;
	private String address;

	public byte[] getKey() {
		return key;
	}

	public void setToken(byte[] key) {
		this.key = key;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
