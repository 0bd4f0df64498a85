/*
 * Carries seventeen String values as a serializable bean, each reached only through its own getter
 * and setter. Nothing is validated or derived, so fields stay null until set. flzlDm shares its
 * name with the field in DzswjYtdFlzlYYwlcDzVO, and sxid shares its name with the one in
 * DzswjYtdSxxxlb, yet this class holds no reference to either.
 */
package com.zaldavan.gxydbs.module.bsfw.flzlsc.entities;

import java.io.Serializable;

public class DzswjYtdFlzlxxlb implements Serializable{
	/**
	 * Stored as a plain String, like lrrq below. No format is enforced here, so any parsing or
	 * ordering is left to the code that reads it.
	 */
	private String xgrq;
	private String uuid;
	private String sxid;
	private String flzlDm;
	private String filename;
	/**
	 * Any string is accepted as given, including empty or null; nothing here checks its form.
	 */
	private String url;
	private String pz;
	private String lrrDm;
	private String lrrq;
	private String nrqxbz;
	private String sjgsdq;
	private String yxbz;
	private String xgrDm;
	private String yscbz;
	private String nrxfbz;
	private String spjg;
	private String bbbz;
	
	
	public String getXgrq() {
		return xgrq;
	}
	public void setXgrq(String xgrq) {
		this.xgrq = xgrq;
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
	public String getNrqxbz() {
		return nrqxbz;
	}
	public void setNrqxbz(String nrqxbz) {
		this.nrqxbz = nrqxbz;
	}
	public String getYscbz() {
		return yscbz;
	}
	public void setYscbz(String yscbz) {
		this.yscbz = yscbz;
	}
	public String getNrxfbz() {
		return nrxfbz;
	}
	public void setNrxfbz(String nrxfbz) {
		this.nrxfbz = nrxfbz;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getSpjg() {
		return spjg;
	}
	public void setSpjg(String spjg) {
		this.spjg = spjg;
	}
	public String getFlzlDm() {
		return flzlDm;
	}
	public void setFlzlDm(String flzlDm) {
		this.flzlDm = flzlDm;
	}
	public String getPz() {
		return pz;
	}
	public void setPz(String pz) {
		this.pz = pz;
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
	public String getBbbz() {
		return bbbz;
	}
	public void setBbbz(String bbbz) {
		this.bbbz = bbbz;
	}
	public String getSxid() {
		// Setting this does not check that a DzswjYtdSxxxlb with the same sxid exists; the two
		// values are separate strings.
		return sxid;
	}
	public void setSxid(String sxid) {
		this.sxid = sxid;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getYxbz() {
		return yxbz;
	}
	public void setYxbz(String yxbz) {
		this.yxbz = yxbz;
	}
}
