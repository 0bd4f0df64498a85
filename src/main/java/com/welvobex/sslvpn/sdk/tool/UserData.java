package com.welvobex.sslvpn.sdk.tool;

import com.welvobex.sslvpn.sdk.model.LoginResponse;
import com.welvobex.sslvpn.sdk.model.ServiceRDP;

/**
 * What a local proxy serves: the local port, the service, the session and the gateway address.
 */
public class UserData {
	private int proxyPort;
	private ServiceRDP serviceRDP;
	private LoginResponse loginResponse;
	private String ip;
	private int port;

	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	public void setServiceRDP(ServiceRDP serviceRDP) {
		this.serviceRDP = serviceRDP;
	}

	public void setLoginResponse(LoginResponse loginResponse) {
		this.loginResponse = loginResponse;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
