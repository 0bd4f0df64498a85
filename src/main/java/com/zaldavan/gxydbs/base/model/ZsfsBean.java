/*
 * Holds a code and name pair as two mutable strings; it implements neither Serializable nor
 * Parcelable.
 */
package com.zaldavan.gxydbs.base.model;

public class ZsfsBean {
	private String zsfsDm;// 征收方式代码
	private String zsfsNr;// 征收方式名称

	public String getZsfsDm() {
		return zsfsDm;
	}

	public void setZsfsDm(String zsfsDm) {
		this.zsfsDm = zsfsDm;
	}

	public String getZsfsNr() {
		return zsfsNr;
	}

	public void setZsfsNr(String zsfsNr) {
		this.zsfsNr = zsfsNr;
	}

}
