/*
 * Plain serializable holder for one declaration item: ten string fields, each with a getter and
 * setter, and no logic.
 */
package com.zaldavan.gxydbs.module.bsfw.yj0sb;

import java.io.Serializable;

/**
 * 一键零申报的一个申报项：征收项目、品目（代码译成名称后另存代码）、期限与申报状态（XZ/BXZ/JZ/Y）
 */
public class ZsxxBean implements Serializable {

	/**
	 * zsxm and zspm may hold a name or a code, so code that needs the code itself should read
	 * zsxmDm and zspmDm.
	 */
	private String zsxm;//征收项目（名称或代码）
	private String zspm;//征收品目（名称或代码）
	private String zsxmDm;//征收项目代码
	private String zspmDm;//征收品目代码
	private String rdpzuuid;//认定凭证UUID
	private String sl;//税率
	private String jkqxDm;//缴款期限代码
	private String nsqxDm;//纳税期限代码
	private String sbqxDm;//申报期限代码
	/**
	 * Stored as raw text; nothing here checks that it is one of the listed statuses.
	 */
	private String sbzt;//申报状态

	public String getZsxm() {
		return zsxm;
	}

	public void setZsxm(String zsxm) {
		this.zsxm = zsxm;
	}

	public String getZspm() {
		return zspm;
	}

	public void setZspm(String zspm) {
		this.zspm = zspm;
	}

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

	public String getSl() {
		return sl;
	}

	public void setSl(String sl) {
		this.sl = sl;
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

	public String getSbzt() {
		return sbzt;
	}

	public void setSbzt(String sbzt) {
		this.sbzt = sbzt;
	}
}
