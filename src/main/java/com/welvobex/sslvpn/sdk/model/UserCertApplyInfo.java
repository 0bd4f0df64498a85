/*
 * Carries a user-certificate application. On the request side it holds the machine id, attach
 * code, Blowfish key, channel id and user name, plus the device type, model, OS version,
 * orientation and an option flag. Every field except option and result is a String.
 */
package com.welvobex.sslvpn.sdk.model;

/**
 * User certificate application: the device and user data sent, and the user id or error code returned.
 */
public class UserCertApplyInfo {
	private String machineId;
	private String attachCode;
	/**
	 * The key is held as plain text. This class does no encoding or encryption of it.
	 */
	private String blowfishKey;
	private String channelId;
	private String userName;
	private String deviceType;
	private String deviceModel;
	private String osVersion;
	/**
	 * orientation is a free String, so this class puts no limit on its value.
	 */
	private String orientation;
	/**
	 * option and result default to 0 until set.
	 */
	private int option;
	private int result;
	/**
	 * userId stays null until set.
	 */
	private String userId;

	public String getMachineId() {
		return machineId;
	}

	public void setMachineId(String machineId) {
		this.machineId = machineId;
	}

	public String getAttachCode() {
		return attachCode;
	}

	public void setAttachCode(String attachCode) {
		this.attachCode = attachCode;
	}

	public String getBlowfishKey() {
		return blowfishKey;
	}

	public void setBlowfishKey(String blowfishKey) {
		this.blowfishKey = blowfishKey;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public int getOption() {
		return option;
	}

	public void setOption(int option) {
		this.option = option;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
