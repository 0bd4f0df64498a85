/*
 * Plain serializable holder for one returned row: nine string fields, each with a getter and
 * setter, and no logic. Its rdpzuuid, jkqxDm, nsqxDm and sbqxDm fields have the same names as
 * fields in ZsxxBean, and slhdwse corresponds to ZsxxBean's sl.
 */
package com.zaldavan.gxydbs.module.bsfw.yj0sb;

import java.io.Serializable;

/**
 * 税费种认定信息的一行（SWZJ.HXZG.RD.CXSFZRDXX 返回的 sfzrdxxGridlb）
 */
public class SfzrdxxGridlb implements Serializable {

	private String zsxmDm;//征收项目代码
	private String zspmDm;//征收品目代码
	private String rdpzuuid;//认定凭证UUID
	private String rdyxqq;//认定有效期起
	private String rdyxqz;//认定有效期止
	/**
	 * Kept as text whether it holds a rate or a per-unit amount; nothing here records which.
	 */
	private String slhdwse;//税率或单位税额
	private String jkqxDm;//缴款期限代码
	private String nsqxDm;//纳税期限代码
	private String sbqxDm;//申报期限代码

	public String getZsxmDm() {
		return zsxmDm;
	}

	public void setZsxmDm(String zsxmDm) {
		this.zsxmDm = zsxmDm;
	}

	public String getZspmDm() {
		return zspmDm;
	}

	public void setZspmDm(String zspmDm) {
		this.zspmDm = zspmDm;
	}

	public String getRdpzuuid() {
		return rdpzuuid;
	}

	public void setRdpzuuid(String rdpzuuid) {
		this.rdpzuuid = rdpzuuid;
	}

	public String getRdyxqq() {
		return rdyxqq;
	}

	public void setRdyxqq(String rdyxqq) {
		this.rdyxqq = rdyxqq;
	}

	public String getRdyxqz() {
		return rdyxqz;
	}

	public void setRdyxqz(String rdyxqz) {
		this.rdyxqz = rdyxqz;
	}

	public String getSlhdwse() {
		return slhdwse;
	}

	public void setSlhdwse(String slhdwse) {
		this.slhdwse = slhdwse;
	}

	public String getJkqxDm() {
		return jkqxDm;
	}

	public void setJkqxDm(String jkqxDm) {
		this.jkqxDm = jkqxDm;
	}

	public String getNsqxDm() {
		return nsqxDm;
	}

	public void setNsqxDm(String nsqxDm) {
		this.nsqxDm = nsqxDm;
	}

	public String getSbqxDm() {
		return sbqxDm;
	}

	public void setSbqxDm(String sbqxDm) {
		this.sbqxDm = sbqxDm;
	}
}
