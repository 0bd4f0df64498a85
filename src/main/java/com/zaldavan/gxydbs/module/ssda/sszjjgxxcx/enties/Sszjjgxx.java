package com.zaldavan.gxydbs.module.ssda.sszjjgxxcx.enties;

import java.io.Serializable;

/**
 * Plain serializable holder with one String field per column, each with a matching getter and
 * setter. No field is validated, converted or defaulted, so every value is null until its setter
 * is called.
 */
public class Sszjjgxx implements Serializable {
	/**
	 * Every field is kept as a String, dates and counts included, so callers parse any value they
	 * need as a number or date.
	 */
	private String cjrq1;
	private String csssfwryzs;
	private String fddbrxm;
	private String fddbryddh;
	private String nsrmc;
	private String scjydz;
	private String sjly;
	private String sszyfwjglbDm;
	private String sszyfwjglbmc;
	private String sszyfwjgxh;
	/**
	 * The code field (Dm) and its display name (mc) are set independently here; nothing in this
	 * class keeps the two consistent.
	 */
	private String sszyjgdjztDm;
	private String sszyjgdjztmc;
	private String swjgjc;
	/**
	 * Stored exactly as given; the class does no format or length check.
	 */
	private String tyshxydm;
	private String zgswjDm;

	/**
	 * @return the cjrq1
	 */
	public String getCjrq1() {
		return cjrq1;
	}
	/**
	 * @param cjrq1 the cjrq1 to set
	 */
	public void setCjrq1(String cjrq1) {
		this.cjrq1 = cjrq1;
	}
	/**
	 * @return the csssfwryzs
	 */
	public String getCsssfwryzs() {
		return csssfwryzs;
	}
	/**
	 * @param csssfwryzs the csssfwryzs to set
	 */
	public void setCsssfwryzs(String csssfwryzs) {
		this.csssfwryzs = csssfwryzs;
	}
	/**
	 * @return the fddbrxm
	 */
	public String getFddbrxm() {
		return fddbrxm;
	}
	/**
	 * @param fddbrxm the fddbrxm to set
	 */
	public void setFddbrxm(String fddbrxm) {
		this.fddbrxm = fddbrxm;
	}
	/**
	 * @return the fddbryddh
	 */
	public String getFddbryddh() {
		return fddbryddh;
	}
	/**
	 * @param fddbryddh the fddbryddh to set
	 */
	public void setFddbryddh(String fddbryddh) {
		this.fddbryddh = fddbryddh;
	}
	/**
	 * @return the nsrmc
	 */
	public String getNsrmc() {
		return nsrmc;
	}
	/**
	 * @param nsrmc the nsrmc to set
	 */
	public void setNsrmc(String nsrmc) {
		this.nsrmc = nsrmc;
	}
	/**
	 * @return the scjydz
	 */
	public String getScjydz() {
		return scjydz;
	}
	/**
	 * @param scjydz the scjydz to set
	 */
	public void setScjydz(String scjydz) {
		this.scjydz = scjydz;
	}
	/**
	 * @return the sjly
	 */
	public String getSjly() {
		return sjly;
	}
	/**
	 * @param sjly the sjly to set
	 */
	public void setSjly(String sjly) {
		this.sjly = sjly;
	}
	/**
	 * @return the sszyfwjglbDm
	 */
	public String getSszyfwjglbDm() {
		return sszyfwjglbDm;
	}
	/**
	 * @param sszyfwjglbDm the sszyfwjglbDm to set
	 */
	public void setSszyfwjglbDm(String sszyfwjglbDm) {
		this.sszyfwjglbDm = sszyfwjglbDm;
	}
	/**
	 * @return the sszyfwjglbmc
	 */
	public String getSszyfwjglbmc() {
		return sszyfwjglbmc;
	}
	/**
	 * @param sszyfwjglbmc the sszyfwjglbmc to set
	 */
	public void setSszyfwjglbmc(String sszyfwjglbmc) {
		this.sszyfwjglbmc = sszyfwjglbmc;
	}
	/**
	 * @return the sszyfwjgxh
	 */
	public String getSszyfwjgxh() {
		return sszyfwjgxh;
	}
	/**
	 * @param sszyfwjgxh the sszyfwjgxh to set
	 */
	public void setSszyfwjgxh(String sszyfwjgxh) {
		this.sszyfwjgxh = sszyfwjgxh;
	}
	/**
	 * @return the sszyjgdjztDm
	 */
	public String getSszyjgdjztDm() {
		return sszyjgdjztDm;
	}
	/**
	 * @param sszyjgdjztDm the sszyjgdjztDm to set
	 */
	public void setSszyjgdjztDm(String sszyjgdjztDm) {
		this.sszyjgdjztDm = sszyjgdjztDm;
	}
	/**
	 * @return the sszyjgdjztmc
	 */
	public String getSszyjgdjztmc() {
		return sszyjgdjztmc;
	}
	/**
	 * @param sszyjgdjztmc the sszyjgdjztmc to set
	 */
	public void setSszyjgdjztmc(String sszyjgdjztmc) {
		this.sszyjgdjztmc = sszyjgdjztmc;
	}
	/**
	 * @return the swjgjc
	 */
	public String getSwjgjc() {
		return swjgjc;
	}
	/**
	 * @param swjgjc the swjgjc to set
	 */
	public void setSwjgjc(String swjgjc) {
		this.swjgjc = swjgjc;
	}
	/**
	 * @return the tyshxydm
	 */
	public String getTyshxydm() {
		return tyshxydm;
	}
	/**
	 * @param tyshxydm the tyshxydm to set
	 */
	public void setTyshxydm(String tyshxydm) {
		this.tyshxydm = tyshxydm;
	}
	/**
	 * @return the zgswjDm
	 */
	public String getZgswjDm() {
		return zgswjDm;
	}
	/**
	 * @param zgswjDm the zgswjDm to set
	 */
	public void setZgswjDm(String zgswjDm) {
		this.zgswjDm = zgswjDm;
	}
}
