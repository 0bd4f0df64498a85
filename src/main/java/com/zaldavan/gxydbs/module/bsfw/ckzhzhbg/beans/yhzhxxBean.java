/*
 * Holds one bank-account record as plain string fields, and is copied by clone and by Java
 * serialization. Most getters return the raw field, but the name and display fields, and the
 * "Y"/other flags that the list adapter compares, map null to "". firstState and lastState start
 * as "" rather than null. toString prints the raw fields, so an unset field shows as null there
 * even if its getter returns "".
 */
package com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.beans;

import java.io.Serializable;

public class yhzhxxBean implements Serializable, Cloneable{

	/**
	 * The list adapter fills this with a random UUID when it is null or empty, before opening the
	 * edit page.
	 */
	String ckzhuuid ;
	String djxh ;
	String lcslid ;
	String yhzhxzDm ;
	String xzqhszDm ;
	String zhmc ;
	String yhhbDm ;
	String yhzh ;
	String hbszDm ;
	String yhkhdjzh ;
	String ffrq ;
	/**
	 * The list adapter compares this with "Y" on delete to clear the config's general refund flag.
	 */
	String tszhbz ;
	String khrq ;
	String bgrq ;
	String zxrq ;
	String bz ;
	String yxqq ;
	String yxqz ;
	String yhyywdDm ;
	String sbjbjg ;
	String sbbm ;
	String sbfzhbz ;
	String sbdjxh ;
	String djkskzhbz ;
	/**
	 * Compared with "Y" on delete; a match clears the stored preferred account.
	 */
	String sxjszhbz ;
	String sxjfzhbz ;
	String tfzhbz ;
	/**
	 * Compared with "Y" on delete; a match clears the config's exit refund flag.
	 */
	String cktszhbz ;
	String yxbz ;
	String lrrDm ;
	String lrrq ;
	String xgrq ;
	String sjgsdq ;
	String xtrq ;
	String yhzhxzMc;
	String xzqhszMc;
	String yhhbMc;
	String hbszMc;
	String yhyywdMc;
	/**
	 * These two start as "" so their getters never return null unless a setter stores null.
	 */
	String firstState = "";
	String lastState = "";

	/**
	 * Object.clone makes a field-by-field shallow copy; every field is a String, so setting a
	 * field on the copy does not change the original. If super.clone throws, the trace is printed
	 * and null is returned instead of rethrowing.
	 */
	@Override
	public yhzhxxBean clone() throws CloneNotSupportedException {
		yhzhxxBean bean = null;
		try {
			bean = (yhzhxxBean)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return bean;
	}

	public String getXtrq() {
		return xtrq;
	}

	public void setXtrq(String xtrq) {
		this.xtrq = xtrq;
	}

	public String getCkzhuuid() {
		return ckzhuuid;
	}

	public void setCkzhuuid(String ckzhuuid) {
		this.ckzhuuid = ckzhuuid;
	}

	public String getDjxh() {
		return djxh;
	}

	public void setDjxh(String djxh) {
		this.djxh = djxh;
	}

	public String getLcslid() {
		return lcslid;
	}

	public void setLcslid(String lcslid) {
		this.lcslid = lcslid;
	}

	public String getYhzhxzDm() {
		return yhzhxzDm;
	}

	public void setYhzhxzDm(String yhzhxzDm) {
		this.yhzhxzDm = yhzhxzDm;
	}

	public String getXzqhszDm() {
		return xzqhszDm;
	}

	public void setXzqhszDm(String xzqhszDm) {
		this.xzqhszDm = xzqhszDm;
	}

	public String getZhmc() {
		// null becomes "", so callers can concatenate or compare without a null check.
		return zhmc==null? "" : zhmc;
	}

	public void setZhmc(String zhmc) {
		this.zhmc = zhmc;
	}

	public String getYhhbDm() {
		return yhhbDm;
	}

	public void setYhhbDm(String yhhbDm) {
		this.yhhbDm = yhhbDm;
	}

	public String getYhzh() {
		return yhzh==null?"":yhzh;
	}

	public void setYhzh(String yhzh) {
		this.yhzh = yhzh;
	}

	public String getHbszDm() {
		return hbszDm;
	}

	public void setHbszDm(String hbszDm) {
		this.hbszDm = hbszDm;
	}

	public String getYhkhdjzh() {
		return yhkhdjzh==null?"":yhkhdjzh;
	}

	public void setYhkhdjzh(String yhkhdjzh) {
		this.yhkhdjzh = yhkhdjzh;
	}

	public String getFfrq() {
		return ffrq==null?"":ffrq;
	}

	public void setFfrq(String ffrq) {
		this.ffrq = ffrq;
	}

	public String getTszhbz() {
		// Maps null to "", so the adapter's equals("Y") finds "" and treats the record as not
		// flagged.
		return tszhbz==null?"":tszhbz;
	}

	public void setTszhbz(String tszhbz) {
		this.tszhbz = tszhbz;
	}

	public String getKhrq() {
		return khrq==null?"":khrq;
	}

	public void setKhrq(String khrq) {
		this.khrq = khrq;
	}

	public String getBgrq() {
		// Unlike the name getters, this and most code or date getters return null when the field
		// is unset.
		return bgrq;
	}

	public void setBgrq(String bgrq) {
		this.bgrq = bgrq;
	}

	public String getZxrq() {
		return zxrq;
	}

	public void setZxrq(String zxrq) {
		this.zxrq = zxrq;
	}

	public String getBz() {
		return bz==null?"":bz;
	}

	public void setBz(String bz) {
		this.bz = bz;
	}

	public String getYxqq() {
		return yxqq;
	}

	public void setYxqq(String yxqq) {
		this.yxqq = yxqq;
	}

	public String getYxqz() {
		return yxqz;
	}

	public void setYxqz(String yxqz) {
		this.yxqz = yxqz;
	}

	public String getYhyywdDm() {
		return yhyywdDm;
	}

	public void setYhyywdDm(String yhyywdDm) {
		this.yhyywdDm = yhyywdDm;
	}

	public String getSbjbjg() {
		return sbjbjg;
	}

	public void setSbjbjg(String sbjbjg) {
		this.sbjbjg = sbjbjg;
	}

	public String getSbbm() {
		return sbbm;
	}

	public void setSbbm(String sbbm) {
		this.sbbm = sbbm;
	}

	public String getSbfzhbz() {
		return sbfzhbz;
	}

	public void setSbfzhbz(String sbfzhbz) {
		this.sbfzhbz = sbfzhbz;
	}

	public String getSbdjxh() {
		return sbdjxh;
	}

	public void setSbdjxh(String sbdjxh) {
		this.sbdjxh = sbdjxh;
	}

	public String getDjkskzhbz() {
		return djkskzhbz;
	}

	public void setDjkskzhbz(String djkskzhbz) {
		this.djkskzhbz = djkskzhbz;
	}

	public String getSxjszhbz() {
		// Maps null to "", so a record without this flag does not clear the preferred account on
		// delete.
		return sxjszhbz==null?"":sxjszhbz;
	}

	public void setSxjszhbz(String sxjszhbz) {
		this.sxjszhbz = sxjszhbz;
	}

	public String getSxjfzhbz() {
		return sxjfzhbz;
	}

	public void setSxjfzhbz(String sxjfzhbz) {
		this.sxjfzhbz = sxjfzhbz;
	}

	public String getTfzhbz() {
		return tfzhbz;
	}

	public void setTfzhbz(String tfzhbz) {
		this.tfzhbz = tfzhbz;
	}

	public String getCktszhbz() {
		// Maps null to "", so a record without this flag does not touch the exit refund setting on
		// delete.
		return cktszhbz==null?"":cktszhbz;
	}

	public void setCktszhbz(String cktszhbz) {
		this.cktszhbz = cktszhbz;
	}

	public String getYxbz() {
		return yxbz;
	}

	public void setYxbz(String yxbz) {
		this.yxbz = yxbz;
	}

	public String getLrrDm() {
		return lrrDm;
	}

	public void setLrrDm(String lrrDm) {
		this.lrrDm = lrrDm;
	}

	public String getLrrq() {
		return lrrq;
	}

	public void setLrrq(String lrrq) {
		this.lrrq = lrrq;
	}

	public String getXgrq() {
		return xgrq;
	}

	public void setXgrq(String xgrq) {
		this.xgrq = xgrq;
	}

	public String getSjgsdq() {
		return sjgsdq;
	}

	public void setSjgsdq(String sjgsdq) {
		this.sjgsdq = sjgsdq;
	}

	public String getHbszMc() {
		return hbszMc==null?"":hbszMc;
	}

	public void setHbszMc(String hbszMc) {
		this.hbszMc = hbszMc;
	}

	public String getYhyywdMc() {
		return yhyywdMc==null?"":yhyywdMc;
	}

	public void setYhyywdMc(String yhyywdMc) {
		this.yhyywdMc = yhyywdMc;
	}

	public String getYhzhxzMc() {
		return yhzhxzMc==null?"":yhzhxzMc;
	}

	public void setYhzhxzMc(String yhzhxzMc) {
		this.yhzhxzMc = yhzhxzMc;
	}

	public String getXzqhszMc() {
		return xzqhszMc==null?"":xzqhszMc;
	}

	public void setXzqhszMc(String xzqhszMc) {
		this.xzqhszMc = xzqhszMc;
	}

	public String getYhhbMc() {
		return yhhbMc==null?"":yhhbMc;
	}

	public void setYhhbMc(String yhhbMc) {
		this.yhhbMc = yhhbMc;
	}


	public String getFirstState(){
		// Returns "" by default, or whatever setFirstState last stored, including null.
		return firstState;
	}
	public void setFirstState(String state){
		this.firstState = state;
	}

	public String getLastState(){
		return lastState;
	}
	public void setLastState(String state){
		this.lastState = state;
	}


	@Override
	public String toString() {
		// Lists the fields straight from storage, not through the getters, so an unset field
		// prints as null; firstState and lastState are left out.
		return "yhzhxxBean{" +
				"ckzhuuid='" + ckzhuuid + '\'' +
				", djxh='" + djxh + '\'' +
				", lcslid='" + lcslid + '\'' +
				", yhzhxzDm='" + yhzhxzDm + '\'' +
				", xzqhszDm='" + xzqhszDm + '\'' +
				", zhmc='" + zhmc + '\'' +
				", yhhbDm='" + yhhbDm + '\'' +
				", yhzh='" + yhzh + '\'' +
				", hbszDm='" + hbszDm + '\'' +
				", yhkhdjzh='" + yhkhdjzh + '\'' +
				", ffrq='" + ffrq + '\'' +
				", tszhbz='" + tszhbz + '\'' +
				", khrq='" + khrq + '\'' +
				", bgrq='" + bgrq + '\'' +
				", zxrq='" + zxrq + '\'' +
				", bz='" + bz + '\'' +
				", yxqq='" + yxqq + '\'' +
				", yxqz='" + yxqz + '\'' +
				", yhyywdDm='" + yhyywdDm + '\'' +
				", sbjbjg='" + sbjbjg + '\'' +
				", sbbm='" + sbbm + '\'' +
				", sbfzhbz='" + sbfzhbz + '\'' +
				", sbdjxh='" + sbdjxh + '\'' +
				", djkskzhbz='" + djkskzhbz + '\'' +
				", sxjszhbz='" + sxjszhbz + '\'' +
				", sxjfzhbz='" + sxjfzhbz + '\'' +
				", tfzhbz='" + tfzhbz + '\'' +
				", cktszhbz='" + cktszhbz + '\'' +
				", yxbz='" + yxbz + '\'' +
				", lrrDm='" + lrrDm + '\'' +
				", lrrq='" + lrrq + '\'' +
				", xgrq='" + xgrq + '\'' +
				", sjgsdq='" + sjgsdq + '\'' +
				", xtrq='" + xtrq + '\'' +
				", yhzhxzMc='" + yhzhxzMc + '\'' +
				", xzqhszMc='" + xzqhszMc + '\'' +
				", yhhbMc='" + yhhbMc + '\'' +
				", hbszMc='" + hbszMc + '\'' +
				", yhyywdMc='" + yhyywdMc + '\'' +
				'}';
	}
}
