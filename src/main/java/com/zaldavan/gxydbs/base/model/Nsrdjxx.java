/*
 * A serializable data holder that keeps one registration record as String fields, plus one raw
 * Map, behind plain getters and setters. No setter checks, trims or converts its value, so callers
 * get back exactly what they stored, null included. The one exception is getNsrmc, which falls
 * back to bsrxm when nsrmc is null and writes that value into nsrmc. toString reads the fields
 * directly and not through the getters. Its nsrmc output therefore depends on whether getNsrmc has
 * already run.
 */
package com.zaldavan.gxydbs.base.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Java serialization writes every field because none is transient. That includes the contents of
 * nsrfyhyGrid, so the whole object serializes only if the map's keys and values do too.
 */
public class Nsrdjxx implements Serializable {
	/**
	 * Apart from the three fields that start as an empty string, every String field here starts as
	 * null. It stays null until its setter is called, and the getters return that null to the
	 * caller as is.
	 */
	private String djjgmc;
	private String fddbrmc;

	private String fddbrsfzjlxmc;

	private String kzztdjlxmc;

	private String yhlx;

	private String fddbryddh;

	/**
	 * A raw Map with no type arguments, so the compiler checks neither its key types nor its value
	 * types. Callers must cast what they read from it.
	 */
	private Map nsrfyhyGrid;

	/**
	 * These fields carry no per-field logic. The class never parses or range-checks any of them,
	 * even where a value may look numeric, so any format rules must be enforced by whoever fills
	 * the object.
	 */
	private String gdslxDm;
	private String nsrsbh;
	private String nsrmc;
	private String fddbrsfzjlxDm;
	private String kqccsztdjbz;
	private String zgswjDm;
	private String zgswjmc;
	private String scjydz;
	private String zcdzxzqhszDm;
	private String jdxzDm;
	private String gdghlxDm;
	private String ssglyDm;
	private String nsrztDm;
	private String hyDm;
	private String djxh;
	private String djrq;
	private String zzjgDm;
	private String scjydzxzqhszDm;
	private String djjgDm;
	private String fddbrxm;
	private String dwlsgxDm;
	private String lrrDm;
	private String swdjblbz;
	private String kzztdjlxDm;
	private String djzclxDm;
	private String fddbrsfzjhm;
	private String zcdz;
	private String sjgsdq;
	private String zgswskfjDm;
	private String zgswskfjmc;
	private String fjmqybz;
	private String ssdabh;
	private String lrrq;
	private String hhrs;
	private String ggrs;
	private String gytzbl;
	private String zczbbzyje;
	private String jyfw;
	private String zczbbzsje;
	private String gjhdqszDm;
	private String wjcyrs;
	private String zczbbzeje;
	private String tzzebzyje;
	private String zcdlxdh;
	private String scjydyzbm;
	private String cyrs;
	private String gdgrs;
	private String zrrtzbl;
	private String zcdyzbm;
	private String zczb;
	private String tzze;
	private String scjydlxdh;
	private String wztzbl;
	private String tzzebzeje;
	private String tzzebzsje;
	private String kyslrq;
	/**
	 * 财务负责人
	 */
	private String cwfzrxm;
	/**
	 * 财务负责人证件号码
	 */
	private String cwfzrsfzjhm;
	/**
	 * 机构类型代码
	 */
	private String zzjglxDm;
	/**
	 * 财务负责人证件种类代码
	 */
	private String cwfzrsfzjzlDm;
	/**
	 * 办税人身份证件号码
	 */
	private String bsrsfzjhm;
	/**
	 * 总分机构类型代码
	 */
	private String zfjglxDm;
	/**
	 * 办税人姓名
	 */
	private String bsrxm;
	/**
	 * 办税人证件种类代码
	 */
	private String bsrsfzjzlDm;
	/**
	 * 核算方式代码
	 */
	private String hsfsDm;
	/**
	 * 会计制度准则代码
	 */
	private String kjzdzzDm;
	/**
	 * 办税人固定电话
	 */
	private String bsrgddh = "";
	/**
	 * 办税人移动电话
	 */
	private String bsryddh;
	/**
	 * 财务负责人固定电话
	 */
	private String cwfzrgddh = "";
	/**
	 * 财务负责人移动电话
	 */
	private String cwfzryddh;
	/**
	 * 法定代表人固定电话
	 */
	private String fddbrgddh = "";

	/**
	 * Every plain getter and setter pair below reads or writes its field directly, with no side
	 * effects on other fields. getNsrmc is the one accessor that touches more than its own field.
	 */
	public String getDjjgmc() {
		return djjgmc;
	}

	public void setDjjgmc(String djjgmc) {
		this.djjgmc = djjgmc;
	}

	public String getFddbrmc() {
		return fddbrmc;
	}

	public void setFddbrmc(String fddbrmc) {
		this.fddbrmc = fddbrmc;
	}

	public String getFddbrsfzjlxmc() {
		return fddbrsfzjlxmc;
	}

	public void setFddbrsfzjlxmc(String fddbrsfzjlxmc) {
		this.fddbrsfzjlxmc = fddbrsfzjlxmc;
	}

	public String getKzztdjlxmc() {
		return kzztdjlxmc;
	}

	public void setKzztdjlxmc(String kzztdjlxmc) {
		this.kzztdjlxmc = kzztdjlxmc;
	}

	public String getYhlx() {
		return yhlx;
	}

	public void setYhlx(String yhlx) {
		this.yhlx = yhlx;
	}

	public String getFddbryddh() {
		return fddbryddh;
	}

	public void setFddbryddh(String fddbryddh) {
		this.fddbryddh = fddbryddh;
	}

	/**
	 * Returns the stored map reference itself, not a copy. Changes a caller makes to the returned
	 * map are therefore visible through this object and in toString.
	 */
	public Map getNsrfyhyGrid() {
		return nsrfyhyGrid;
	}

	/**
	 * Keeps the caller's map reference as is. Later changes the caller makes to that map show up
	 * here, and passing null clears the field.
	 */
	public void setNsrfyhyGrid(Map nsrfyhyGrid) {
		this.nsrfyhyGrid = nsrfyhyGrid;
	}

	public String getGdslxDm() {
		return gdslxDm;
	}

	public void setGdslxDm(String gdslxDm) {
		this.gdslxDm = gdslxDm;
	}

	public String getNsrsbh() {
		return nsrsbh;
	}

	public void setNsrsbh(String nsrsbh) {
		this.nsrsbh = nsrsbh;
	}

	/**
	 * Lazily fills nsrmc from bsrxm. Example: with nsrmc null and bsrxm "A", the first call copies
	 * "A" into nsrmc and returns "A". If setBsrxm("B") is then called, later calls still return
	 * "A", because nsrmc is no longer null. If bsrxm is also null, the call returns null and
	 * leaves nsrmc null, so the next call tries the fallback again.
	 */
	public String getNsrmc() {
		// Only null triggers the fallback. An empty string stored through setNsrmc is returned
		// unchanged and does not pull in bsrxm.
		if(nsrmc == null) {
			// Assigning the field, and not just returning bsrxm, makes the fallback stick. From
			// then on, toString and later getter calls both show the copied value.
			nsrmc = this.bsrxm;
		}
		return nsrmc;
	}

	/**
	 * Passing null here re-enables the bsrxm fallback in getNsrmc. Any non-null value, empty
	 * string included, overrides it for good until it is set again.
	 */
	public void setNsrmc(String nsrmc) {
		this.nsrmc = nsrmc;
	}

	public String getFddbrsfzjlxDm() {
		return fddbrsfzjlxDm;
	}

	public void setFddbrsfzjlxDm(String fddbrsfzjlxDm) {
		this.fddbrsfzjlxDm = fddbrsfzjlxDm;
	}

	public String getKqccsztdjbz() {
		return kqccsztdjbz;
	}

	public void setKqccsztdjbz(String kqccsztdjbz) {
		this.kqccsztdjbz = kqccsztdjbz;
	}

	public String getZgswjDm() {
		return zgswjDm;
	}

	public void setZgswjDm(String zgswjDm) {
		this.zgswjDm = zgswjDm;
	}

	public String getZgswjmc() {
		return zgswjmc;
	}

	public void setZgswjmc(String zgswjmc) {
		this.zgswjmc = zgswjmc;
	}

	public String getScjydz() {
		return scjydz;
	}

	public void setScjydz(String scjydz) {
		this.scjydz = scjydz;
	}

	public String getZcdzxzqhszDm() {
		return zcdzxzqhszDm;
	}

	public void setZcdzxzqhszDm(String zcdzxzqhszDm) {
		this.zcdzxzqhszDm = zcdzxzqhszDm;
	}

	public String getJdxzDm() {
		return jdxzDm;
	}

	public void setJdxzDm(String jdxzDm) {
		this.jdxzDm = jdxzDm;
	}

	public String getGdghlxDm() {
		return gdghlxDm;
	}

	public void setGdghlxDm(String gdghlxDm) {
		this.gdghlxDm = gdghlxDm;
	}

	public String getSsglyDm() {
		return ssglyDm;
	}

	public void setSsglyDm(String ssglyDm) {
		this.ssglyDm = ssglyDm;
	}

	public String getNsrztDm() {
		return nsrztDm;
	}

	public void setNsrztDm(String nsrztDm) {
		this.nsrztDm = nsrztDm;
	}

	public String getHyDm() {
		return hyDm;
	}

	public void setHyDm(String hyDm) {
		this.hyDm = hyDm;
	}

	public String getDjxh() {
		return djxh;
	}

	public void setDjxh(String djxh) {
		this.djxh = djxh;
	}

	public String getDjrq() {
		return djrq;
	}

	public void setDjrq(String djrq) {
		this.djrq = djrq;
	}

	public String getZzjgDm() {
		return zzjgDm;
	}

	public void setZzjgDm(String zzjgDm) {
		this.zzjgDm = zzjgDm;
	}

	public String getScjydzxzqhszDm() {
		return scjydzxzqhszDm;
	}

	public void setScjydzxzqhszDm(String scjydzxzqhszDm) {
		this.scjydzxzqhszDm = scjydzxzqhszDm;
	}

	public String getDjjgDm() {
		return djjgDm;
	}

	public void setDjjgDm(String djjgDm) {
		this.djjgDm = djjgDm;
	}

	public String getFddbrxm() {
		return fddbrxm;
	}

	public void setFddbrxm(String fddbrxm) {
		this.fddbrxm = fddbrxm;
	}

	public String getDwlsgxDm() {
		return dwlsgxDm;
	}

	public void setDwlsgxDm(String dwlsgxDm) {
		this.dwlsgxDm = dwlsgxDm;
	}

	public String getLrrDm() {
		return lrrDm;
	}

	public void setLrrDm(String lrrDm) {
		this.lrrDm = lrrDm;
	}

	public String getSwdjblbz() {
		return swdjblbz;
	}

	public void setSwdjblbz(String swdjblbz) {
		this.swdjblbz = swdjblbz;
	}

	public String getKzztdjlxDm() {
		return kzztdjlxDm;
	}

	public void setKzztdjlxDm(String kzztdjlxDm) {
		this.kzztdjlxDm = kzztdjlxDm;
	}

	public String getDjzclxDm() {
		return djzclxDm;
	}

	public void setDjzclxDm(String djzclxDm) {
		this.djzclxDm = djzclxDm;
	}

	public String getFddbrsfzjhm() {
		return fddbrsfzjhm;
	}

	public void setFddbrsfzjhm(String fddbrsfzjhm) {
		this.fddbrsfzjhm = fddbrsfzjhm;
	}

	public String getZcdz() {
		return zcdz;
	}

	public void setZcdz(String zcdz) {
		this.zcdz = zcdz;
	}

	public String getSjgsdq() {
		return sjgsdq;
	}

	public void setSjgsdq(String sjgsdq) {
		this.sjgsdq = sjgsdq;
	}

	public String getZgswskfjDm() {
		return zgswskfjDm;
	}

	public void setZgswskfjDm(String zgswskfjDm) {
		this.zgswskfjDm = zgswskfjDm;
	}

	public String getZgswskfjmc() {
		return zgswskfjmc;
	}

	public void setZgswskfjmc(String zgswskfjmc) {
		this.zgswskfjmc = zgswskfjmc;
	}

	public String getFjmqybz() {
		return fjmqybz;
	}

	public void setFjmqybz(String fjmqybz) {
		this.fjmqybz = fjmqybz;
	}

	public String getSsdabh() {
		return ssdabh;
	}

	public void setSsdabh(String ssdabh) {
		this.ssdabh = ssdabh;
	}

	public String getLrrq() {
		return lrrq;
	}

	public void setLrrq(String lrrq) {
		this.lrrq = lrrq;
	}

	public String getHhrs() {
		return hhrs;
	}

	public void setHhrs(String hhrs) {
		this.hhrs = hhrs;
	}

	public String getGgrs() {
		return ggrs;
	}

	public void setGgrs(String ggrs) {
		this.ggrs = ggrs;
	}

	public String getGytzbl() {
		return gytzbl;
	}

	public void setGytzbl(String gytzbl) {
		this.gytzbl = gytzbl;
	}

	public String getZczbbzyje() {
		return zczbbzyje;
	}

	public void setZczbbzyje(String zczbbzyje) {
		this.zczbbzyje = zczbbzyje;
	}

	public String getJyfw() {
		return jyfw;
	}

	public void setJyfw(String jyfw) {
		this.jyfw = jyfw;
	}

	public String getZczbbzsje() {
		return zczbbzsje;
	}

	public void setZczbbzsje(String zczbbzsje) {
		this.zczbbzsje = zczbbzsje;
	}

	public String getGjhdqszDm() {
		return gjhdqszDm;
	}

	public void setGjhdqszDm(String gjhdqszDm) {
		this.gjhdqszDm = gjhdqszDm;
	}

	public String getWjcyrs() {
		return wjcyrs;
	}

	public void setWjcyrs(String wjcyrs) {
		this.wjcyrs = wjcyrs;
	}

	public String getZczbbzeje() {
		return zczbbzeje;
	}

	public void setZczbbzeje(String zczbbzeje) {
		this.zczbbzeje = zczbbzeje;
	}

	public String getTzzebzyje() {
		return tzzebzyje;
	}

	public void setTzzebzyje(String tzzebzyje) {
		this.tzzebzyje = tzzebzyje;
	}

	public String getZcdlxdh() {
		return zcdlxdh;
	}

	public void setZcdlxdh(String zcdlxdh) {
		this.zcdlxdh = zcdlxdh;
	}

	public String getScjydyzbm() {
		return scjydyzbm;
	}

	public void setScjydyzbm(String scjydyzbm) {
		this.scjydyzbm = scjydyzbm;
	}

	public String getCyrs() {
		return cyrs;
	}

	public void setCyrs(String cyrs) {
		this.cyrs = cyrs;
	}

	public String getGdgrs() {
		return gdgrs;
	}

	public void setGdgrs(String gdgrs) {
		this.gdgrs = gdgrs;
	}

	public String getZrrtzbl() {
		return zrrtzbl;
	}

	public void setZrrtzbl(String zrrtzbl) {
		this.zrrtzbl = zrrtzbl;
	}

	public String getZcdyzbm() {
		return zcdyzbm;
	}

	public void setZcdyzbm(String zcdyzbm) {
		this.zcdyzbm = zcdyzbm;
	}

	public String getZczb() {
		return zczb;
	}

	public void setZczb(String zczb) {
		this.zczb = zczb;
	}

	public String getTzze() {
		return tzze;
	}

	public void setTzze(String tzze) {
		this.tzze = tzze;
	}

	public String getScjydlxdh() {
		return scjydlxdh;
	}

	public void setScjydlxdh(String scjydlxdh) {
		this.scjydlxdh = scjydlxdh;
	}

	public String getWztzbl() {
		return wztzbl;
	}

	public void setWztzbl(String wztzbl) {
		this.wztzbl = wztzbl;
	}

	public String getTzzebzeje() {
		return tzzebzeje;
	}

	public void setTzzebzeje(String tzzebzeje) {
		this.tzzebzeje = tzzebzeje;
	}

	public String getTzzebzsje() {
		return tzzebzsje;
	}

	public void setTzzebzsje(String tzzebzsje) {
		this.tzzebzsje = tzzebzsje;
	}

	public String getKyslrq() {
		return kyslrq;
	}

	public void setKyslrq(String kyslrq) {
		this.kyslrq = kyslrq;
	}

	public String getCwfzrxm() {
		return cwfzrxm;
	}

	public void setCwfzrxm(String cwfzrxm) {
		this.cwfzrxm = cwfzrxm;
	}

	public String getCwfzrsfzjhm() {
		return cwfzrsfzjhm;
	}

	public void setCwfzrsfzjhm(String cwfzrsfzjhm) {
		this.cwfzrsfzjhm = cwfzrsfzjhm;
	}

	public String getZzjglxDm() {
		return zzjglxDm;
	}

	public void setZzjglxDm(String zzjglxDm) {
		this.zzjglxDm = zzjglxDm;
	}

	public String getCwfzrsfzjzlDm() {
		return cwfzrsfzjzlDm;
	}

	public void setCwfzrsfzjzlDm(String cwfzrsfzjzlDm) {
		this.cwfzrsfzjzlDm = cwfzrsfzjzlDm;
	}

	public String getBsrsfzjhm() {
		return bsrsfzjhm;
	}

	public void setBsrsfzjhm(String bsrsfzjhm) {
		this.bsrsfzjhm = bsrsfzjhm;
	}

	public String getZfjglxDm() {
		return zfjglxDm;
	}

	public void setZfjglxDm(String zfjglxDm) {
		this.zfjglxDm = zfjglxDm;
	}

	/**
	 * Returns bsrxm only. The name copy into nsrmc happens inside getNsrmc, never here.
	 */
	public String getBsrxm() {
		return bsrxm;
	}

	/**
	 * Changing bsrxm affects getNsrmc only while nsrmc is still null. Once getNsrmc has copied a
	 * value across, this setter no longer changes what getNsrmc returns.
	 */
	public void setBsrxm(String bsrxm) {
		this.bsrxm = bsrxm;
	}

	public String getBsrsfzjzlDm() {
		return bsrsfzjzlDm;
	}

	public void setBsrsfzjzlDm(String bsrsfzjzlDm) {
		this.bsrsfzjzlDm = bsrsfzjzlDm;
	}

	public String getHsfsDm() {
		return hsfsDm;
	}

	public void setHsfsDm(String hsfsDm) {
		this.hsfsDm = hsfsDm;
	}

	public String getKjzdzzDm() {
		return kjzdzzDm;
	}

	public void setKjzdzzDm(String kjzdzzDm) {
		this.kjzdzzDm = kjzdzzDm;
	}

	/**
	 * fddbrgddh starts as an empty string, not null. Until a setter changes it, this getter
	 * returns "" and toString prints fddbrgddh=''. Only an explicit setFddbrgddh(null) makes it
	 * null.
	 */
	public String getFddbrgddh() {
		return fddbrgddh;
	}

	/**
	 * Stores the value unchanged, so null is accepted here even though the field's initial value
	 * is an empty string.
	 */
	public void setFddbrgddh(String fddbrgddh) {
		this.fddbrgddh = fddbrgddh;
	}

	/**
	 * Like fddbrgddh, bsrgddh starts as an empty string, so an unfilled object returns "" here
	 * rather than null.
	 */
	public String getBsrgddh() {
		return bsrgddh;
	}

	public void setBsrgddh(String bsrgddh) {
		this.bsrgddh = bsrgddh;
	}

	/**
	 * Unlike bsrgddh, bsryddh has no initializer, so on a fresh object this returns null.
	 */
	public String getBsryddh() {
		return bsryddh;
	}

	public void setBsryddh(String bsryddh) {
		this.bsryddh = bsryddh;
	}

	/**
	 * cwfzrgddh also starts as an empty string, while its sibling cwfzryddh starts as null. Code
	 * that tests for a missing value must handle both forms across these fields.
	 */
	public String getCwfzrgddh() {
		return cwfzrgddh;
	}

	public void setCwfzrgddh(String cwfzrgddh) {
		this.cwfzrgddh = cwfzrgddh;
	}

	/**
	 * Returns null until setCwfzryddh has been called, because this field has no initializer.
	 */
	public String getCwfzryddh() {
		return cwfzryddh;
	}

	public void setCwfzryddh(String cwfzryddh) {
		this.cwfzryddh = cwfzryddh;
	}

	/**
	 * Lists the fields in its own order, not the order they are declared in. It starts with
	 * nsrfyhyGrid and ends with the fields declared first, such as djjgmc and yhlx.
	 */
	@Override
	public String toString() {
		// Builds the text by string concatenation, so a null field prints as the word null inside
		// the quotes, for example nsrsbh='null'. nsrfyhyGrid is printed by the map's own toString
		// with no quotes around it. nsrmc is read straight from the field, so before getNsrmc has
		// run this shows nsrmc='null' even when bsrxm is set. After that call it shows the copied
		// bsrxm value.
		return "Nsrdjxx{" +
				"nsrfyhyGrid=" + nsrfyhyGrid +
				", gdslxDm='" + gdslxDm + '\'' +
				", nsrsbh='" + nsrsbh + '\'' +
				", nsrmc='" + nsrmc + '\'' +
				", fddbrsfzjlxDm='" + fddbrsfzjlxDm + '\'' +
				", kqccsztdjbz='" + kqccsztdjbz + '\'' +
				", zgswjDm='" + zgswjDm + '\'' +
				", zgswjmc='" + zgswjmc + '\'' +
				", scjydz='" + scjydz + '\'' +
				", zcdzxzqhszDm='" + zcdzxzqhszDm + '\'' +
				", jdxzDm='" + jdxzDm + '\'' +
				", gdghlxDm='" + gdghlxDm + '\'' +
				", ssglyDm='" + ssglyDm + '\'' +
				", nsrztDm='" + nsrztDm + '\'' +
				", hyDm='" + hyDm + '\'' +
				", djxh='" + djxh + '\'' +
				", djrq='" + djrq + '\'' +
				", zzjgDm='" + zzjgDm + '\'' +
				", scjydzxzqhszDm='" + scjydzxzqhszDm + '\'' +
				", djjgDm='" + djjgDm + '\'' +
				", fddbrxm='" + fddbrxm + '\'' +
				", dwlsgxDm='" + dwlsgxDm + '\'' +
				", lrrDm='" + lrrDm + '\'' +
				", swdjblbz='" + swdjblbz + '\'' +
				", kzztdjlxDm='" + kzztdjlxDm + '\'' +
				", djzclxDm='" + djzclxDm + '\'' +
				", fddbrsfzjhm='" + fddbrsfzjhm + '\'' +
				", zcdz='" + zcdz + '\'' +
				", sjgsdq='" + sjgsdq + '\'' +
				", zgswskfjDm='" + zgswskfjDm + '\'' +
				", zgswskfjmc='" + zgswskfjmc + '\'' +
				", fjmqybz='" + fjmqybz + '\'' +
				", ssdabh='" + ssdabh + '\'' +
				", lrrq='" + lrrq + '\'' +
				", hhrs='" + hhrs + '\'' +
				", ggrs='" + ggrs + '\'' +
				", gytzbl='" + gytzbl + '\'' +
				", zczbbzyje='" + zczbbzyje + '\'' +
				", jyfw='" + jyfw + '\'' +
				", zczbbzsje='" + zczbbzsje + '\'' +
				", gjhdqszDm='" + gjhdqszDm + '\'' +
				", wjcyrs='" + wjcyrs + '\'' +
				", zczbbzeje='" + zczbbzeje + '\'' +
				", tzzebzyje='" + tzzebzyje + '\'' +
				", zcdlxdh='" + zcdlxdh + '\'' +
				", scjydyzbm='" + scjydyzbm + '\'' +
				", cyrs='" + cyrs + '\'' +
				", gdgrs='" + gdgrs + '\'' +
				", zrrtzbl='" + zrrtzbl + '\'' +
				", zcdyzbm='" + zcdyzbm + '\'' +
				", zczb='" + zczb + '\'' +
				", tzze='" + tzze + '\'' +
				", scjydlxdh='" + scjydlxdh + '\'' +
				", wztzbl='" + wztzbl + '\'' +
				", tzzebzeje='" + tzzebzeje + '\'' +
				", tzzebzsje='" + tzzebzsje + '\'' +
				", kyslrq='" + kyslrq + '\'' +
				", cwfzrxm='" + cwfzrxm + '\'' +
				", cwfzrsfzjhm='" + cwfzrsfzjhm + '\'' +
				", zzjglxDm='" + zzjglxDm + '\'' +
				", cwfzrsfzjzlDm='" + cwfzrsfzjzlDm + '\'' +
				", bsrsfzjhm='" + bsrsfzjhm + '\'' +
				", zfjglxDm='" + zfjglxDm + '\'' +
				", bsrxm='" + bsrxm + '\'' +
				", bsrsfzjzlDm='" + bsrsfzjzlDm + '\'' +
				", hsfsDm='" + hsfsDm + '\'' +
				", kjzdzzDm='" + kjzdzzDm + '\'' +
				", bsrgddh='" + bsrgddh + '\'' +
				", bsryddh='" + bsryddh + '\'' +
				", cwfzrgddh='" + cwfzrgddh + '\'' +
				", cwfzryddh='" + cwfzryddh + '\'' +
				", fddbrgddh='" + fddbrgddh + '\'' +
				", fddbryddh='" + fddbryddh + '\'' +
				", djjgmc='" + djjgmc + '\'' +
				", fddbrmc='" + fddbrmc + '\'' +
				", fddbrsfzjlxmc='" + fddbrsfzjlxmc + '\'' +
				", kzztdjlxmc='" + kzztdjlxmc + '\'' +
				", yhlx='" + yhlx + '\'' +
				'}';
	}
}
