package com.welvobex.sslvpn.sdk.model;

/**
 * Only downloadUrl has a getter, and nothing in this class ever assigns it, so it stays null
 * unless another part of the program sets it.
 */
public class UserCertDownloadInfo {      
	
	private String userName;
	private String certPath;
	private int count;
	private String downloadUrl; 
	
	public void setUserName(String name) {
		this.userName = name;
	}
	
	public void setCertPath(String certPath) {
		this.certPath = certPath;
	}
	
	public void setCount(int count) {
		this.count = count;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
	
}
