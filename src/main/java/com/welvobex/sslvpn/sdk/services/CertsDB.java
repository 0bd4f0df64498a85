package com.welvobex.sslvpn.sdk.services;

public class CertsDB extends DBHelper{
	protected CertsDB() {
		super(null);
	}
}
