/*
 * Holds taxpayer details for a property-tax return as a Serializable bean of String properties
 * with plain getters and setters. No property is derived from another and none is validated, so
 * codes, dates and contact data come back exactly as set, and anything unset reads as null. There
 * is no shared state and no required call order.
 */
package com.zaldavan.gxydbs.module.bsfw.fcsnssb;

import java.io.Serializable;

/**
 * 房产税纳税申报表{纳税人信息}
 */
public class nsrxxVOBean implements Serializable{
	/**
	 * uuid and sbuuid are separate properties; nothing here links or checks them against each
	 * other.
	 */
	private String uuid;

	/**
	 * Shares its name with the sbuuid property of both Wq…GridBean classes.
	 */
	private String sbuuid;

	/**
	 * A String property named djxh appears in all four beans of this package.
	 */
	private String djxh;

	private String djzclxDm;

	private String nsrlx;

	private String swdlrmc;
		
	private String lrrDm;

	private String xgrDm;

	private String jdxzDm;

	private String sshyDm;

	private String zgswskfjDm;

	private String sjgsdq;

	private String xzqhszDm;

	private String sjtbSj;

	private String dlrsfzjhml;

	private String sblx;
	
	private String bsr;

	private String sfzjlxDm;

	/**
	 * Kept as text, so no date format is enforced on sbrq.
	 */
	private String sbrq;
	
	/**
	 * The trailing 1 is part of the property name, so getSbsxDm1 and setSbsxDm1 must keep it for
	 * name-based property access to find this field.
	 */
	private String sbsxDm1;

	private String lxr;
	
	private String lsgx;
	
	private String lxfs;
	
	
	
	/**
	 * Returns the stored reference, null until setLsgx runs.
	 */
	public String getLsgx() {
		return lsgx;
	}

	public void setLsgx(String lsgx) {
		this.lsgx = lsgx;
	}

	public String getSbsxDm1() {
		return sbsxDm1;
	}

	public void setSbsxDm1(String sbsxDm1) {
		this.sbsxDm1 = sbsxDm1;
	}

	public String getSbrq() {
		return sbrq;
	}

	public void setSbrq(String sbrq) {
		this.sbrq = sbrq;
	}

	public String getSshyDm() {
		return sshyDm;
	}

	public void setSshyDm(String sshyDm) {
		this.sshyDm = sshyDm;
	}
	
	

	public String getXgrDm() {
		return xgrDm;
	}

	public void setXgrDm(String xgrDm) {
		this.xgrDm = xgrDm;
	}
	

	public String getBsr() {
		return bsr;
	}

	public void setBsr(String bsr) {
		this.bsr = bsr;
	}

	public String getSjgsdq() {
		return sjgsdq;
	}

	public void setSjgsdq(String sjgsdq) {
		this.sjgsdq = sjgsdq;
	}

	public String getLrrDm() {
		return lrrDm;
	}

	public void setLrrDm(String lrrDm) {
		this.lrrDm = lrrDm;
	}

	public String getJdxzDm() {
		return jdxzDm;
	}

	public void setJdxzDm(String jdxzDm) {
		this.jdxzDm = jdxzDm;
	}

	public String getDjzclxDm() {
		return djzclxDm;
	}

	public void setDjzclxDm(String djzclxDm) {
		this.djzclxDm = djzclxDm;
	}

	public String getDjxh() {
		return djxh;
	}

	public void setDjxh(String djxh) {
		this.djxh = djxh;
	}

	public String getLxr() {
		return lxr;
	}

	public void setLxr(String lxr) {
		this.lxr = lxr;
	}

	public String getSfzjlxDm() {
		return sfzjlxDm;
	}

	public void setSfzjlxDm(String sfzjlxDm) {
		this.sfzjlxDm = sfzjlxDm;
	}

	public String getZgswskfjDm() {
		return zgswskfjDm;
	}

	public void setZgswskfjDm(String zgswskfjDm) {
		this.zgswskfjDm = zgswskfjDm;
	}

	public String getXzqhszDm() {
		return xzqhszDm;
	}

	public void setXzqhszDm(String xzqhszDm) {
		this.xzqhszDm = xzqhszDm;
	}

	public String getDlrsfzjhml() {
		return dlrsfzjhml;
	}

	public void setDlrsfzjhml(String dlrsfzjhml) {
		this.dlrsfzjhml = dlrsfzjhml;
	}

	public String getSwdlrmc() {
		return swdlrmc;
	}

	public void setSwdlrmc(String swdlrmc) {
		this.swdlrmc = swdlrmc;
	}

	public String getLxfs() {
		return lxfs;
	}

	public void setLxfs(String lxfs) {
		this.lxfs = lxfs;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getSbuuid() {
		return sbuuid;
	}

	public void setSbuuid(String sbuuid) {
		this.sbuuid = sbuuid;
	}

	public String getSjtbSj() {
		return sjtbSj;
	}

	public void setSjtbSj(String sjtbSj) {
		this.sjtbSj = sjtbSj;
	}

	public String getNsrlx() {
		return nsrlx;
	}

	public void setNsrlx(String nsrlx) {
		this.nsrlx = nsrlx;
	}

	public String getSblx() {
		return sblx;
	}

	public void setSblx(String sblx) {
		// Stores the reference as given, with no trimming and no null or format check, like every
		// setter in this class.
		this.sblx = sblx;
	}

	
}
