/*
 * Holds one tax service hall as plain strings. It is built either empty and filled through
 * setters, or all at once through the seven-argument constructor. Apart from id, its fields have
 * the names of the dtsk table's columns in DtskProvider.
 */
package com.zaldavan.gxydbs.base.model;

import java.io.Serializable;

/**
 * One tax service hall (办税服务厅) row of the dtsk table that InitDtsk fills through DtskProvider.
 */
public class Dtsk implements Serializable {
	private String id;
	private String city;
	private String fwt;
	private String dz;
	private String phonenumber;
	private String jl;
	private String zt;

	public Dtsk() {
	}

	/**
	 * Arguments are taken in field order, id first; swapping two strings here still compiles but
	 * stores them in the wrong fields.
	 */
	public Dtsk(String id, String city, String fwt, String dz, String phonenumber, String jl, String zt) {
		this.id = id;
		this.city = city;
		this.fwt = fwt;
		this.dz = dz;
		this.phonenumber = phonenumber;
		this.jl = jl;
		this.zt = zt;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getFwt() {
		return fwt;
	}

	public void setFwt(String fwt) {
		this.fwt = fwt;
	}

	public String getDz() {
		return dz;
	}

	public void setDz(String dz) {
		this.dz = dz;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getJl() {
		return jl;
	}

	public void setJl(String jl) {
		this.jl = jl;
	}

	public String getZt() {
		return zt;
	}

	public void setZt(String zt) {
		this.zt = zt;
	}
}
