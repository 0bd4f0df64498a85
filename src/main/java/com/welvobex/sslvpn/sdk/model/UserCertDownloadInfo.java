/*
 * Mutable holder whose four fields are set and read only through its accessors; unlike the
 * Serializable beans beside it, Java serialization rejects it.
 */
package com.welvobex.sslvpn.sdk.model;

/**
 * The host sets downloadUrl; the reply fills count (the result code), certPath and userName.
 */
public class UserCertDownloadInfo {      
	
	private String userName;
	private String certPath;
	/**
	 * Reads 0 until setCount runs, so 0 alone does not show whether a reply was stored.
	 */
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

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getUserName() {
		return userName;
	}

	public String getCertPath() {
		return certPath;
	}

	public int getCount() {
		return count;
	}
	
}
