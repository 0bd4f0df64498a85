/*
 * Carries thirty-eight String values as a serializable bean, with one getter and setter pair per
 * field and no checks or derived values. Lists of these objects can be ordered with
 * YtdlistComparator. It reads only lrrq, through getLrrq, and parses it with DateUtils.parseDate.
 * That makes lrrq the one field whose string format affects behaviour in the code shown; every
 * other field is carried as is.
 */
package com.zaldavan.gxydbs.module.bsfw.flzlsc.entities;

import java.io.Serializable;

/**
 * Several field names also appear in DzswjYtdFlzlxxlb (sxid, lrrq, xgrq, lrrDm, xgrDm, spjg,
 * sjgsdq) and in DzswjYtdFlzlYYwlcDzVO (slswsxDm, lcswsxDm). No method here copies values between
 * these classes.
 */
public class DzswjYtdSxxxlb implements Serializable{
	private String sxblztDm;
	private String jbrxm;
	private String dlrxm;
	private String dlrsfzjhm;
	private String slswsxDm;
	private String spjg;
	private String shsj;
	private String zgswjDm;
	private String nsrsbh;
	private String wsbjqx;
	private String lcswsxDm;
	private String lrrDm;
	private String yshryDm;
	private String scsxid;
	private String djxh;
	private String shr;
	private String yybz;
	private String sxbt;
	private String qx;
	private String sxid;
	private String dzbzdszlDm;
	/**
	 * Must hold text that DateUtils.parseDate can read for YtdlistComparator to order this record
	 * by date. A null or unreadable value makes every comparison involving this record return -1.
	 */
	private String lrrq;
	private String slyj;
	private String xtbm;
	private String nsrmc;
	private String lcslid;
	private String sqlsh;
	private String xgrDm;
	private String xybz;
	private String cxbz;
	private String yhid;
	private String sjgsdq;
	private String czlx;
	private String zgswskfjDm;
	private String ywyDm;
	private String xzqhszDm;
	private String qsry_Dm;
	/**
	 * Kept as a String like lrrq, but the comparator ignores it, so changing it never moves a
	 * record in a sorted list.
	 */
	private String xgrq;
	
	
	public String getJbrxm() {
		return jbrxm;
	}
	public void setJbrxm(String jbrxm) {
		this.jbrxm = jbrxm;
	}
	public String getDlrxm() {
		return dlrxm;
	}
	public void setDlrxm(String dlrxm) {
		this.dlrxm = dlrxm;
	}
	public String getDlrsfzjhm() {
		return dlrsfzjhm;
	}
	public void setDlrsfzjhm(String dlrsfzjhm) {
		this.dlrsfzjhm = dlrsfzjhm;
	}
	public String getSlswsxDm() {
		return slswsxDm;
	}
	public void setSlswsxDm(String slswsxDm) {
		this.slswsxDm = slswsxDm;
	}
	public String getSpjg() {
		return spjg;
	}
	public void setSpjg(String spjg) {
		this.spjg = spjg;
	}
	public String getSxblztDm() {
		return sxblztDm;
	}
	public void setSxblztDm(String sxblztDm) {
		this.sxblztDm = sxblztDm;
	}
	/**
	 * Stored as free text; nothing here checks it against lrrq or xgrq.
	 */
	public String getShsj() {
		return shsj;
	}
	public void setShsj(String shsj) {
		this.shsj = shsj;
	}
	public String getZgswjDm() {
		return zgswjDm;
	}
	public void setZgswjDm(String zgswjDm) {
		this.zgswjDm = zgswjDm;
	}
	public String getNsrsbh() {
		return nsrsbh;
	}
	public void setNsrsbh(String nsrsbh) {
		this.nsrsbh = nsrsbh;
	}
	public String getWsbjqx() {
		return wsbjqx;
	}
	public void setWsbjqx(String wsbjqx) {
		this.wsbjqx = wsbjqx;
	}
	public String getLcswsxDm() {
		return lcswsxDm;
	}
	public void setLcswsxDm(String lcswsxDm) {
		this.lcswsxDm = lcswsxDm;
	}
	public String getLrrDm() {
		return lrrDm;
	}
	public void setLrrDm(String lrrDm) {
		this.lrrDm = lrrDm;
	}
	public String getYshryDm() {
		return yshryDm;
	}
	public void setYshryDm(String yshryDm) {
		this.yshryDm = yshryDm;
	}
	public String getScsxid() {
		return scsxid;
	}
	public void setScsxid(String scsxid) {
		this.scsxid = scsxid;
	}
	public String getDjxh() {
		return djxh;
	}
	public void setDjxh(String djxh) {
		this.djxh = djxh;
	}
	public String getShr() {
		return shr;
	}
	public void setShr(String shr) {
		this.shr = shr;
	}
	public String getYybz() {
		return yybz;
	}
	public void setYybz(String yybz) {
		this.yybz = yybz;
	}
	public String getSxbt() {
		return sxbt;
	}
	public void setSxbt(String sxbt) {
		this.sxbt = sxbt;
	}
	public String getQx() {
		return qx;
	}
	public void setQx(String qx) {
		this.qx = qx;
	}
	public String getSxid() {
		return sxid;
	}
	public void setSxid(String sxid) {
		this.sxid = sxid;
	}
	public String getDzbzdszlDm() {
		return dzbzdszlDm;
	}
	public void setDzbzdszlDm(String dzbzdszlDm) {
		this.dzbzdszlDm = dzbzdszlDm;
	}
	/**
	 * YtdlistComparator calls this on both records in every comparison. Changing the value during
	 * a sort would give the comparator inconsistent answers.
	 */
	public String getLrrq() {
		return lrrq;
	}
	public void setLrrq(String lrrq) {
		this.lrrq = lrrq;
	}
	public String getSlyj() {
		return slyj;
	}
	public void setSlyj(String slyj) {
		this.slyj = slyj;
	}
	public String getXtbm() {
		return xtbm;
	}
	public void setXtbm(String xtbm) {
		this.xtbm = xtbm;
	}
	public String getNsrmc() {
		return nsrmc;
	}
	public void setNsrmc(String nsrmc) {
		this.nsrmc = nsrmc;
	}
	public String getLcslid() {
		return lcslid;
	}
	public void setLcslid(String lcslid) {
		this.lcslid = lcslid;
	}
	public String getSqlsh() {
		return sqlsh;
	}
	public void setSqlsh(String sqlsh) {
		this.sqlsh = sqlsh;
	}

	public String getXgrDm() {
		return xgrDm;
	}
	public void setXgrDm(String xgrDm) {
		this.xgrDm = xgrDm;
	}
	public String getXybz() {
		return xybz;
	}
	public void setXybz(String xybz) {
		this.xybz = xybz;
	}
	public String getCxbz() {
		return cxbz;
	}
	public void setCxbz(String cxbz) {
		this.cxbz = cxbz;
	}
	public String getYhid() {
		return yhid;
	}
	public void setYhid(String yhid) {
		this.yhid = yhid;
	}
	public String getSjgsdq() {
		return sjgsdq;
	}
	public void setSjgsdq(String sjgsdq) {
		this.sjgsdq = sjgsdq;
	}
	public String getCzlx() {
		return czlx;
	}
	public void setCzlx(String czlx) {
		this.czlx = czlx;
	}
	public String getZgswskfjDm() {
		return zgswskfjDm;
	}
	public void setZgswskfjDm(String zgswskfjDm) {
		this.zgswskfjDm = zgswskfjDm;
	}
	public String getYwyDm() {
		return ywyDm;
	}
	public void setYwyDm(String ywyDm) {
		this.ywyDm = ywyDm;
	}
	public String getXzqhszDm() {
		return xzqhszDm;
	}
	public void setXzqhszDm(String xzqhszDm) {
		this.xzqhszDm = xzqhszDm;
	}
	/**
	 * Because the getter keeps the underscore, JavaBeans introspection reports the property as
	 * qsry_Dm. Any name-based mapping must use that exact spelling.
	 */
	public String getQsry_Dm() {
		return qsry_Dm;
	}
	public void setQsry_Dm(String qsry_Dm) {
		this.qsry_Dm = qsry_Dm;
	}
	public String getXgrq() {
		return xgrq;
	}
	public void setXgrq(String xgrq) {
		this.xgrq = xgrq;
	}
}
