/*
 * Plain holder for a permission's content text and its code, read and written through getters and
 * setters.
 */
package com.zaldavan.gxydbs.base.model;

public class NsqxBean {
	/**
	 * 权限内容
	 */
	private String nsqxNr;
	
	/**
	 * 权限代码
	 */
	private String nsqxDm;

	public String getNsqxNr() {
		return nsqxNr;
	}

	public void setNsqxNr(String nsqxNr) {
		this.nsqxNr = nsqxNr;
	}

	public String getNsqxDm() {
		return nsqxDm;
	}

	public void setNsqxDm(String nsqxDm) {
		this.nsqxDm = nsqxDm;
	}
	
	
}
