/*
 * Holds eleven string fields of one record behind plain getters and setters, with a toString that
 * lists every field. Each field stays null until set, and the class is Serializable.
 */
package com.zaldavan.gxydbs.base.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class layout. Changing the
 * fields alters that value, and older serialized instances then fail to deserialize.
 */
public class ZnjcxBean implements Serializable {
	private String skqx;
	private String ybtse;
	private String znskzrq;
	private String nd;
	private String yf;
	private String skssqq;
	private String jnhjnskr;
	private String znts;
	private String byjsznj;
	private String jsznjse;
	private String sjly;

	public String getSkqx() {
		return skqx;
	}

	public void setSkqx(String skqx) {
		this.skqx = skqx;
	}

	public String getYbtse() {
		return ybtse;
	}

	public void setYbtse(String ybtse) {
		this.ybtse = ybtse;
	}

	public String getZnskzrq() {
		return znskzrq;
	}

	public void setZnskzrq(String znskzrq) {
		this.znskzrq = znskzrq;
	}

	public String getNd() {
		return nd;
	}

	public void setNd(String nd) {
		this.nd = nd;
	}

	public String getYf() {
		return yf;
	}

	public void setYf(String yf) {
		this.yf = yf;
	}

	public String getSkssqq() {
		return skssqq;
	}

	public void setSkssqq(String skssqq) {
		this.skssqq = skssqq;
	}

	public String getJnhjnskr() {
		return jnhjnskr;
	}

	public void setJnhjnskr(String jnhjnskr) {
		this.jnhjnskr = jnhjnskr;
	}

	public String getZnts() {
		return znts;
	}

	public void setZnts(String znts) {
		this.znts = znts;
	}

	public String getByjsznj() {
		return byjsznj;
	}

	public void setByjsznj(String byjsznj) {
		this.byjsznj = byjsznj;
	}

	public String getJsznjse() {
		return jsznjse;
	}

	public void setJsznjse(String jsznjse) {
		this.jsznjse = jsznjse;
	}

	public String getSjly() {
		return sjly;
	}

	public void setSjly(String sjly) {
		this.sjly = sjly;
	}

	@Override
	public String toString() {
		// Each value is wrapped in single quotes, so an empty field prints as '' and a null one as
		// 'null', which keeps the two cases apart.
		return "ZnjcxBean{" +
				"skqx='" + skqx + '\'' +
				", ybtse='" + ybtse + '\'' +
				", znskzrq='" + znskzrq + '\'' +
				", nd='" + nd + '\'' +
				", yf='" + yf + '\'' +
				", skssqq='" + skssqq + '\'' +
				", jnhjnskr='" + jnhjnskr + '\'' +
				", znts='" + znts + '\'' +
				", byjsznj='" + byjsznj + '\'' +
				", jsznjse='" + jsznjse + '\'' +
				", sjly='" + sjly + '\'' +
				'}';
	}
}
