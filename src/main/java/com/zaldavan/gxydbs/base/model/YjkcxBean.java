/*
 * Holds eleven string fields of one record behind plain getters and setters, and implements
 * Serializable so an instance can be written whole through Java serialization. Each field stays
 * null until its setter is called.
 */
package com.zaldavan.gxydbs.base.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class layout. Adding, removing
 * or retyping a field changes it, and data serialized under the old layout then fails to
 * deserialize with InvalidClassException.
 */
public class YjkcxBean implements Serializable {
	private String dzsphm;
	private String hy;
	private String zsxm;
	private String zspm;
	private String zsfs;
	private String spzl;
	private String sphm;
	private String skssqq;
	private String skssqz;
	private String jkrq;
	private String jkje;

	public String getDzsphm() {
		return dzsphm;
	}

	public void setDzsphm(String dzsphm) {
		this.dzsphm = dzsphm;
	}

	public String getHy() {
		return hy;
	}

	public void setHy(String hy) {
		this.hy = hy;
	}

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

	public String getZsfs() {
		return zsfs;
	}

	public void setZsfs(String zsfs) {
		this.zsfs = zsfs;
	}

	public String getSpzl() {
		return spzl;
	}

	public void setSpzl(String spzl) {
		this.spzl = spzl;
	}

	public String getSphm() {
		return sphm;
	}

	public void setSphm(String sphm) {
		this.sphm = sphm;
	}

	public String getSkssqq() {
		return skssqq;
	}

	public void setSkssqq(String skssqq) {
		this.skssqq = skssqq;
	}

	public String getSkssqz() {
		return skssqz;
	}

	public void setSkssqz(String skssqz) {
		this.skssqz = skssqz;
	}

	public String getJkrq() {
		return jkrq;
	}

	public void setJkrq(String jkrq) {
		this.jkrq = jkrq;
	}

	public String getJkje() {
		return jkje;
	}

	public void setJkje(String jkje) {
		this.jkje = jkje;
	}
}
