/*
 * Holds a code and name pair as two mutable strings, without Serializable or Parcelable; both
 * fields start null.
 */
package com.zaldavan.gxydbs.base.model;

/**
 * 征收品目Bean
 * 
 */
public class zspmBean {
	private String zspmDm;// 征收品目代码
	private String zspmNr;// 征收品目名称

	public String getZspmDm() {
		return zspmDm;
	}

	public void setZspmDm(String zspmDm) {
		this.zspmDm = zspmDm;
	}

	public String getZspmNr() {
		return zspmNr;
	}

	public void setZspmNr(String zspmNr) {
		this.zspmNr = zspmNr;
	}
}
