/*
 * Holds one taxpayer header record as plain string fields with matching getters and setters, and
 * nothing else. The submit step of the PDF fragment reads the static instance
 * MenuOneBsfu_CztdsysnssbFragment.mNsrxxVOBean and copies its fields into the "nsrxxForm" of the
 * posted XML. The class implements Serializable but declares no serialVersionUID, so the runtime
 * derives one from the class shape, and adding or removing a field changes it for stored or passed
 * objects.
 */
package com.zaldavan.gxydbs.module.bsfw.cztdsysnssb;

import java.io.Serializable;

public class NsrxxVOBean implements Serializable{
	
	/**
	 * The submit uses only the first ten characters and runs them through formatSkssq. The value
	 * must therefore be at least ten characters long and begin with a yyyy?MM?dd date.
	 */
	private String sbrq;
	/**
	 * Both skssqq and skssqz go through formatSkssq. They need a two-digit month and day at the
	 * end, and when the month is below 10 the first five characters are kept as year plus
	 * separator.
	 */
	private String skssqq;
	private String skssqz;
	private String djzclxDm;
	private String lxfs;
	private String nsrlx;
	private String bsr;
	private String sbuuid;
	private String djxh;
	private String lxr;
	private String uuid;
	private String sjgsdq;
	private String sfzjlxDm;
	private String sshyDm;
	private String sbsxDm1;
	private String lsgx;
	/**
	 * The submit sends the literal "11" as sblx and does not read this field.
	 */
	private String sblx;
	private String xgrDm;
	private String lrrDm;
	private String jdxzDm;
	private String swdlrmc;
	private String dlrsfzjhm1;
	private String xzqhszDm;
	private String zgswskfjDm;
	private String sjtbSj;
	/**
	 * Each _att field pairs with the field of the same base name, but the bean does not link or
	 * check the two values.
	 */
	private String dlrsfzjhm1_att;
	private String jdxzDm_att;
	private String xzqhszDm_att;
	private String xgrDm_att;
	private String sjtbSj_att;
	private String swdlrmc_att;
	private String zgswskfjDm_att;
	/**
	 * Accessors read and write the field directly with no validation or copying, so null stays
	 * null.
	 */
	public String getXgrDm_att() {
		return xgrDm_att;
	}
	public void setXgrDm_att(String xgrDm_att) {
		this.xgrDm_att = xgrDm_att;
	}
	public String getZgswskfjDm_att() {
		return zgswskfjDm_att;
	}
	public void setZgswskfjDm_att(String zgswskfjDm_att) {
		this.zgswskfjDm_att = zgswskfjDm_att;
	}
	public String getJdxzDm_att() {
		return jdxzDm_att;
	}
	public void setJdxzDm_att(String jdxzDm_att) {
		this.jdxzDm_att = jdxzDm_att;
	}
	public String getXzqhszDm_att() {
		return xzqhszDm_att;
	}
	public void setXzqhszDm_att(String xzqhszDm_att) {
		this.xzqhszDm_att = xzqhszDm_att;
	}
	public String getDlrsfzjhm1_att() {
		return dlrsfzjhm1_att;
	}
	public void setDlrsfzjhm1_att(String dlrsfzjhm1_att) {
		this.dlrsfzjhm1_att = dlrsfzjhm1_att;
	}
	public String getSjtbSj_att() {
		return sjtbSj_att;
	}
	public void setSjtbSj_att(String sjtbSj_att) {
		this.sjtbSj_att = sjtbSj_att;
	}
	public String getSwdlrmc_att() {
		return swdlrmc_att;
	}
	public void setSwdlrmc_att(String swdlrmc_att) {
		this.swdlrmc_att = swdlrmc_att;
	}
	public String getLsgx() {
		return lsgx;
	}
	public void setLsgx(String lsgx) {
		this.lsgx = lsgx;
	}
	public String getSshyDm() {
		return sshyDm;
	}
	public void setSshyDm(String sshyDm) {
		this.sshyDm = sshyDm;
	}
	public String getBsr() {
		return bsr;
	}
	public void setBsr(String bsr) {
		this.bsr = bsr;
	}
	public String getJdxzDm() {
		return jdxzDm;
	}
	public void setJdxzDm(String jdxzDm) {
		this.jdxzDm = jdxzDm;
	}
	public String getLrrDm() {
		return lrrDm;
	}
	public void setLrrDm(String lrrDm) {
		this.lrrDm = lrrDm;
	}
	public String getDjxh() {
		return djxh;
	}
	public void setDjxh(String djxh) {
		this.djxh = djxh;
	}
	public String getSfzjlxDm() {
		return sfzjlxDm;
	}
	public void setSfzjlxDm(String sfzjlxDm) {
		this.sfzjlxDm = sfzjlxDm;
	}
	public String getDlrsfzjhm1() {
		return dlrsfzjhm1;
	}
	public void setDlrsfzjhm1(String dlrsfzjhm1) {
		this.dlrsfzjhm1 = dlrsfzjhm1;
	}
	public String getSwdlrmc() {
		return swdlrmc;
	}
	public void setSwdlrmc(String swdlrmc) {
		this.swdlrmc = swdlrmc;
	}
	public String getSkssqz() {
		return skssqz;
	}
	public void setSkssqz(String skssqz) {
		this.skssqz = skssqz;
	}
	public String getNsrlx() {
		return nsrlx;
	}
	public void setNsrlx(String nsrlx) {
		this.nsrlx = nsrlx;
	}
	public String getSjtbSj() {
		return sjtbSj;
	}
	public void setSjtbSj(String sjtbSj) {
		this.sjtbSj = sjtbSj;
	}
	public String getSbuuid() {
		return sbuuid;
	}
	public void setSbuuid(String sbuuid) {
		this.sbuuid = sbuuid;
	}
	public String getSkssqq() {
		return skssqq;
	}
	public void setSkssqq(String skssqq) {
		this.skssqq = skssqq;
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
	public String getXgrDm() {
		return xgrDm;
	}
	public void setXgrDm(String xgrDm) {
		this.xgrDm = xgrDm;
	}
	public String getSjgsdq() {
		return sjgsdq;
	}
	public void setSjgsdq(String sjgsdq) {
		this.sjgsdq = sjgsdq;
	}
	public String getLxr() {
		return lxr;
	}
	public void setLxr(String lxr) {
		this.lxr = lxr;
	}
	public String getDjzclxDm() {
		return djzclxDm;
	}
	public void setDjzclxDm(String djzclxDm) {
		this.djzclxDm = djzclxDm;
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
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getLxfs() {
		return lxfs;
	}
	public void setLxfs(String lxfs) {
		this.lxfs = lxfs;
	}
	public String getSblx() {
		return sblx;
	}
	public void setSblx(String sblx) {
		this.sblx = sblx;
	}
	
}
