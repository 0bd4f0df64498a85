/*
 * Holds one row of house-listing data as a mutable Serializable bean in which every property is a
 * String with a public getter and setter. No method reads or changes anything but its own field,
 * so there is no shared state and no required call order. Fields start as null, because none has
 * an initializer, and keep whatever a setter last stored. Dates, codes, areas and identifiers all
 * travel as text, so parsing and format checks happen wherever these values are produced or
 * consumed, never here.
 */
package com.zaldavan.gxydbs.module.bsfw.fcsnssb;

import java.io.Serializable;

public class FyxxGridBean implements Serializable {
	
	
	/**
	 * Has the same name and type as the fyxxuuid property in both Wq…GridBean classes, so code
	 * that matches properties by name pairs this key with theirs.
	 */
	private String fyxxuuid;// 主键
	
	private String qsrnsrsbh;

	private String slr;

	private String fybh;// 房源编号
	
	private String fcmc;//房产名称
	
	/**
	 * Kept as a String, so no date format is enforced; whatever text the setter receives is
	 * returned unchanged.
	 */
	private String csqdsj;//出售起点时间
	
	private String hyDm;//行业代码

	private String dwlsgxDm;//单位隶属关系代码

	private String jdxzDm;//街道乡镇代码
	
	
	
	/**
	 * lrrDm and xgrDm are separate properties; setting one never fills or changes the other.
	 */
	private String lrrDm;//录入人代码

	private String sjgsdq;

	private String sjtbSj;

	private String xgrDm;//修改人代码
	
	
	/**
	 * yxqq and yxqz are independent strings with no ordering check, so each holds exactly what was
	 * set, whatever the other contains.
	 */
	private String yxqq;
	
	
	private String yxqz;
	
	private String yxbz;




	/**
	 * A property named djxh, also a String, appears in every other bean of this package.
	 */
	private String djxh;

	private String nsrlx;

	private String slswjgDm;

	private String zgswskfjDm;

	private String xzqhszDm;

	private String slrq;

	private String tbr;

	private String tbrql;

	private String tbsybh;

	private String nsywzzsj;

	private String dlr;

	private String dlrsfzjhml;

	private String qsrnsrmc;

	private String fcytDm;

	/**
	 * Held as text, so an area such as "85.50" comes back exactly as set, with no rounding and no
	 * numeric check.
	 */
	private String jzmj;

	private String fwzldz;

	private String fwcqzsh;




	
	/**
	 * Like every getter here, returns the stored reference directly, which is null until the
	 * matching setter has run.
	 */
	public String getYxqz() {
		return yxqz;
	}

	public void setYxqz(String yxqz) {
		this.yxqz = yxqz;
	}

	public String getFcytDm() {
		return fcytDm;
	}

	public void setFcytDm(String fcytDm) {
		this.fcytDm = fcytDm;
	}

	public String getSlswjgDm() {
		return slswjgDm;
	}

	public void setSlswjgDm(String slswjgDm) {
		this.slswjgDm = slswjgDm;
	}

	public String getSlrq() {
		return slrq;
	}

	public void setSlrq(String slrq) {
		this.slrq = slrq;
	}
	
	

	public String getFcmc() {
		return fcmc;
	}

	public void setFcmc(String fcmc) {
		this.fcmc = fcmc;
	}

	public String getQsrnsrsbh() {
		return qsrnsrsbh;
	}

	public void setQsrnsrsbh(String qsrnsrsbh) {
		this.qsrnsrsbh = qsrnsrsbh;
	}
	
	

	public String getSlr() {
		return slr;
	}

	public void setSlr(String slr) {
		this.slr = slr;
	}

	public String getFybh() {
		return fybh;
	}

	public void setFybh(String fybh) {
		this.fybh = fybh;
	}

	public String getDwlsgxDm() {
		return dwlsgxDm;
	}

	public void setDwlsgxDm(String dwlsgxDm) {
		this.dwlsgxDm = dwlsgxDm;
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

	public String getTbrql() {
		return tbrql;
	}

	public void setTbrql(String tbrql) {
		this.tbrql = tbrql;
	}

	public String getDlrsfzjhml() {
		return dlrsfzjhml;
	}

	public void setDlrsfzjhml(String dlrsfzjhml) {
		this.dlrsfzjhml = dlrsfzjhml;
	}

	public String getTbsybh() {
		return tbsybh;
	}

	public void setTbsybh(String tbsybh) {
		this.tbsybh = tbsybh;
	}

	public String getJzmj() {
		return jzmj;
	}

	public void setJzmj(String jzmj) {
		this.jzmj = jzmj;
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

	public String getTbr() {
		return tbr;
	}

	public void setTbr(String tbr) {
		this.tbr = tbr;
	}

	public String getFyxxuuid() {
		return fyxxuuid;
	}

	public void setFyxxuuid(String fyxxuuid) {
		this.fyxxuuid = fyxxuuid;
	}

	public String getHyDm() {
		return hyDm;
	}

	public void setHyDm(String hyDm) {
		this.hyDm = hyDm;
	}

	public String getFwzldz() {
		return fwzldz;
	}

	public void setFwzldz(String fwzldz) {
		this.fwzldz = fwzldz;
	}

	public String getYxbz() {
		return yxbz;
	}

	public void setYxbz(String yxbz) {
		this.yxbz = yxbz;
	}

	public String getCsqdsj() {
		return csqdsj;
	}

	public void setCsqdsj(String csqdsj) {
		this.csqdsj = csqdsj;
	}

	public String getFwcqzsh() {
		return fwcqzsh;
	}

	public void setFwcqzsh(String fwcqzsh) {
		this.fwcqzsh = fwcqzsh;
	}

	public String getNsywzzsj() {
		return nsywzzsj;
	}

	public void setNsywzzsj(String nsywzzsj) {
		this.nsywzzsj = nsywzzsj;
	}

	public String getQsrnsrmc() {
		return qsrnsrmc;
	}

	public void setQsrnsrmc(String qsrnsrmc) {
		this.qsrnsrmc = qsrnsrmc;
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

	public String getDlr() {
		return dlr;
	}

	public void setDlr(String dlr) {
		this.dlr = dlr;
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

	public String getYxqq() {
		return yxqq;
	}

	public void setYxqq(String yxqq) {
		// Like every setter here, stores the reference it is given, with no trimming and no null
		// or format check.
		this.yxqq = yxqq;
	}

}
