package com.welvobex.sslvpn.sdk.services;

public class LogDB extends DBHelper {

	protected LogDB() {
		super(null);
	}

}
