/*
 * Holds one authentication server's id, name, type, method and option flag as the reply gives
 * them.
 */
package com.welvobex.sslvpn.sdk.model;

/**
 * One authentication server of the portal reply.
 */
public class AuthServer {
	private int id;
	private String name;
	private int type;
	/**
	 * method and opt_flag have setters only, so they are written when the reply is read but can't
	 * be read back through this class.
	 */
	private int method;
	private int opt_flag;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public void setOpt_flag(int opt_flag) {
		this.opt_flag = opt_flag;
	}
}
