/*
 * Subclass of DBHelper whose only constructor passes a null Context.
 */
package com.welvobex.sslvpn.sdk.services;

public class RDPUserDB extends DBHelper {
	// 用户表
	protected RDPUserDB() {
		super(null);
	}
}
