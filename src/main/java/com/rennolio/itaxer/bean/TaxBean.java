package com.rennolio.itaxer.bean;

/** A tax bureau one can consult: bound to the user, or near the user's city. */
public class TaxBean {
	private String id;
	private String name;
	private boolean online;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}
}
