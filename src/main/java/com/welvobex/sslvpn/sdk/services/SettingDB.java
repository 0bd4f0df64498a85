package com.welvobex.sslvpn.sdk.services;

public class SettingDB extends DBHelper{
	protected SettingDB() {
		super(null);
	}
}
