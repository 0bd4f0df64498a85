/*
 * Subclass of DBHelper whose only constructor passes a null Context.
 */
package com.welvobex.sslvpn.sdk.services;

public class LoginInfoDB extends DBHelper{
	protected LoginInfoDB() {
		super(null);
	}
}
