/*
 * Holds the environmental-tax collection inputs in one shared instance, so the collection screen
 * can write them on submit and the preview screens can read them later without passing them along.
 * Values stay for the life of the process until overwritten.
 */
package com.zaldavan.gxydbs.module.bsfw.hbsxxcj;

import java.util.List;
import java.util.Map;

/**
 * 环保税申报基础信息采集 bean
 */

public class HbsjcxxcjBean {
	// 存储污染物类别, 列表中的 code 为拼接值 如 "A,S,N"

	private List pollutantList;

	private String pollutantCode;

	// 是否取得排污许可证
	private String pwxkzFlag;
	/**
	 * These flag fields hold Y or N as written by the collection screen; they are emitted in the
	 * save XML and ticked on the PDF form.
	 */
	private String cycleFlag;

	private String industryFlag;

	private String wsjzFlag;

	private String shljFlag;

	// 环保联系人
	private String contactName;
	// 环保联系人电话
	private String phone;

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed instance
	 * to other threads.
	 */
	private static volatile HbsjcxxcjBean instance = null;

	private HbsjcxxcjBean() {
	}

	/**
	 * Checks once without the lock and again inside it, so two threads that both pass the first
	 * check still create only one instance.
	 */
	public static HbsjcxxcjBean getInstance() {
		if (instance == null) {
			synchronized (HbsjcxxcjBean.class) {
				if (instance == null) {
					instance = new HbsjcxxcjBean();
				}
			}
		}
		return instance;
	}

	@Override
	public String toString() {
		return "HbsjcxxcjBean{" + "wrwlb='" + pollutantCode + '\'' + ", qdpwxkz=" + pwxkzFlag + ", cycsfjs=" + cycleFlag
				+ ", cshygc=" + industryFlag + ", cxwsjzclcs=" + wsjzFlag + ", shljjzclcs=" + shljFlag + ", nsrhblxr='"
				+ contactName + '\'' + ", lxdh='" + phone + '\'' + '}';
	}

	public List<Map<String, Object>> getPollutantList() {
		return pollutantList;
	}

	public void setPollutantList(List<Map<String, Object>> pollutantList) {
		this.pollutantList = pollutantList;
	}

	public String getPwxkzFlag() {
		return pwxkzFlag;
	}

	public void setPwxkzFlag(String pwxkzFlag) {
		this.pwxkzFlag = pwxkzFlag;
	}

	public String getCycleFlag() {
		return cycleFlag;
	}

	public void setCycleFlag(String cycleFlag) {
		this.cycleFlag = cycleFlag;
	}

	public String getIndustryFlag() {
		return industryFlag;
	}

	public void setIndustryFlag(String industryFlag) {
		this.industryFlag = industryFlag;
	}

	public String getWsjzFlag() {
		return wsjzFlag;
	}

	public void setWsjzFlag(String wsjzFlag) {
		this.wsjzFlag = wsjzFlag;
	}

	public String getShljFlag() {
		return shljFlag;
	}

	public void setShljFlag(String shljFlag) {
		this.shljFlag = shljFlag;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
