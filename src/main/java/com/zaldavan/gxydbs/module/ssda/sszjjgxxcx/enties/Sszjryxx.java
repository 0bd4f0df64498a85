package com.zaldavan.gxydbs.module.ssda.sszjjgxxcx.enties;

import java.io.Serializable;

/**
 * Plain serializable holder, one String field per column with a getter and setter. Values are
 * stored as given, and any field not set stays null.
 */
public class Sszjryxx implements Serializable {
	private String cssszyfwsj;
	private String rylb;
	private String sfssbz;
	private String sfzjlxmc;
	/**
	 * The code (Dm) and its display name are separate fields, and this class never derives one
	 * from the other.
	 */
	private String sfzjzlDm;
	private String ssfwrycyqkDm;
	/**
	 * Kept as a String like every other field here, so callers parse it themselves if they need
	 * another type.
	 */
	private String ssfwryjgnsfmc;
	private String xl;
	private String xlDm;
	private String xm;
	/**
	 * Stored unchanged; nothing in this class masks, trims or checks the value.
	 */
	private String zjhm;
	private String zzmm;
	private String zzmmDm;
	/**
	 * @return the cssszyfwsj
	 */
	public String getCssszyfwsj() {
		return cssszyfwsj;
	}
	/**
	 * @param cssszyfwsj the cssszyfwsj to set
	 */
	public void setCssszyfwsj(String cssszyfwsj) {
		this.cssszyfwsj = cssszyfwsj;
	}
	/**
	 * @return the rylb
	 */
	public String getRylb() {
		return rylb;
	}
	/**
	 * @param rylb the rylb to set
	 */
	public void setRylb(String rylb) {
		this.rylb = rylb;
	}
	/**
	 * @return the sfssbz
	 */
	public String getSfssbz() {
		return sfssbz;
	}
	/**
	 * @param sfssbz the sfssbz to set
	 */
	public void setSfssbz(String sfssbz) {
		this.sfssbz = sfssbz;
	}
	/**
	 * @return the sfzjlxmc
	 */
	public String getSfzjlxmc() {
		return sfzjlxmc;
	}
	/**
	 * @param sfzjlxmc the sfzjlxmc to set
	 */
	public void setSfzjlxmc(String sfzjlxmc) {
		this.sfzjlxmc = sfzjlxmc;
	}
	/**
	 * @return the sfzjzlDm
	 */
	public String getSfzjzlDm() {
		return sfzjzlDm;
	}
	/**
	 * @param sfzjzlDm the sfzjzlDm to set
	 */
	public void setSfzjzlDm(String sfzjzlDm) {
		this.sfzjzlDm = sfzjzlDm;
	}
	/**
	 * @return the ssfwrycyqkDm
	 */
	public String getSsfwrycyqkDm() {
		return ssfwrycyqkDm;
	}
	/**
	 * @param ssfwrycyqkDm the ssfwrycyqkDm to set
	 */
	public void setSsfwrycyqkDm(String ssfwrycyqkDm) {
		this.ssfwrycyqkDm = ssfwrycyqkDm;
	}
	/**
	 * @return the ssfwryjgnsfmc
	 */
	public String getSsfwryjgnsfmc() {
		return ssfwryjgnsfmc;
	}
	/**
	 * @param ssfwryjgnsfmc the ssfwryjgnsfmc to set
	 */
	public void setSsfwryjgnsfmc(String ssfwryjgnsfmc) {
		this.ssfwryjgnsfmc = ssfwryjgnsfmc;
	}
	/**
	 * @return the xl
	 */
	public String getXl() {
		return xl;
	}
	/**
	 * @param xl the xl to set
	 */
	public void setXl(String xl) {
		this.xl = xl;
	}
	/**
	 * @return the xlDm
	 */
	public String getXlDm() {
		return xlDm;
	}
	/**
	 * @param xlDm the xlDm to set
	 */
	public void setXlDm(String xlDm) {
		this.xlDm = xlDm;
	}
	/**
	 * @return the xm
	 */
	public String getXm() {
		return xm;
	}
	/**
	 * @param xm the xm to set
	 */
	public void setXm(String xm) {
		this.xm = xm;
	}
	/**
	 * @return the zjhm
	 */
	public String getZjhm() {
		return zjhm;
	}
	/**
	 * @param zjhm the zjhm to set
	 */
	public void setZjhm(String zjhm) {
		this.zjhm = zjhm;
	}
	/**
	 * @return the zzmm
	 */
	public String getZzmm() {
		return zzmm;
	}
	/**
	 * @param zzmm the zzmm to set
	 */
	public void setZzmm(String zzmm) {
		this.zzmm = zzmm;
	}
	/**
	 * @return the zzmmDm
	 */
	public String getZzmmDm() {
		return zzmmDm;
	}
	/**
	 * @param zzmmDm the zzmmDm to set
	 */
	public void setZzmmDm(String zzmmDm) {
		this.zzmmDm = zzmmDm;
	}
}
