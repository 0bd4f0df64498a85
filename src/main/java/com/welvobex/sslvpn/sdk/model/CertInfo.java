package com.welvobex.sslvpn.sdk.model;

/**
 * A client certificate kept in the certs table: its file and password.
 */
public class CertInfo {
	private int certId;
	private String filePath;
	private String password;

	public int getCertId() {
		return certId;
	}

	public void setCertId(int certId) {
		this.certId = certId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
