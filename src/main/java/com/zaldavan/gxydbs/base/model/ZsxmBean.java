/*
 * Holds the strings zsxmDm and zsxmNr through plain getters and setters, with neither Serializable
 * nor Parcelable.
 */
package com.zaldavan.gxydbs.base.model;

public class ZsxmBean {
	private String zsxmDm;
	private String zsxmNr;

	public String getZsxmDm() {
		return zsxmDm;
	}

	public void setZsxmDm(String zsxmDm) {
		this.zsxmDm = zsxmDm;
	}

	public String getZsxmNr() {
		return zsxmNr;
	}

	public void setZsxmNr(String zsxmNr) {
		this.zsxmNr = zsxmNr;
	}

}
