/*
 * Holds ten string fields that can be set one by one after the empty constructor or all at once
 * through the ten-argument constructor, and is Serializable. Its field names match the columns of
 * the yyph table in YyphProvider, but neither class converts between the two.
 */
package com.zaldavan.gxydbs.base.model;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, changing the fields alters the derived one and breaks reading
 * of older serialized instances.
 */
public class Yyph implements Serializable {
	private String Id;
	private String Yyyh;
	private String Phonenumber;
	private String Yyrq;
	private String Yysj;
	private String Yyhm;
	private String Yylx;
	private String Yyfwt;
	private String Yybs;
	private String Yyzt;

	public String getId() {
		return Id;
	}

	/**
	 * Fields start with a capital letter, so parameters such as id do not shadow them and the
	 * assignments need no this.
	 */
	public void setId(String id) {
		Id = id;
	}

	public String getYyyh() {
		return Yyyh;
	}

	public void setYyyh(String yyyh) {
		Yyyh = yyyh;
	}

	public String getPhonenumber() {
		return Phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		Phonenumber = phonenumber;
	}

	public String getYyrq() {
		return Yyrq;
	}

	public void setYyrq(String yyrq) {
		Yyrq = yyrq;
	}

	public String getYysj() {
		return Yysj;
	}

	public void setYysj(String yysj) {
		Yysj = yysj;
	}

	public String getYyhm() {
		return Yyhm;
	}

	public void setYyhm(String yyhm) {
		Yyhm = yyhm;
	}

	public String getYylx() {
		return Yylx;
	}

	public void setYylx(String yylx) {
		Yylx = yylx;
	}

	public String getYyfwt() {
		return Yyfwt;
	}

	public void setYyfwt(String yyfwt) {
		Yyfwt = yyfwt;
	}

	public String getYybs() {
		return Yybs;
	}

	public void setYybs(String yybs) {
		Yybs = yybs;
	}

	public String getYyzt() {
		return Yyzt;
	}

	public void setYyzt(String yyzt) {
		Yyzt = yyzt;
	}

	/**
	 * Prints every field in declaration order; a null field appears as the text null.
	 */
	@Override
	public String toString() {
		return "Yyph [Id=" + Id + ", Yyyh=" + Yyyh + ", Phonenumber="
				+ Phonenumber + ", Yyrq=" + Yyrq + ", Yysj=" + Yysj + ", Yyhm="
				+ Yyhm + ", Yylx=" + Yylx + ", Yyfwt=" + Yyfwt + ", Yybs="
				+ Yybs + ", Yyzt=" + Yyzt + "]";
	}

	public Yyph() {
		super();
	}

	public Yyph(String id, String yyyh, String phonenumber, String yyrq,
			String yysj, String yyhm, String yylx, String yyfwt, String yybs,
			String yyzt) {
		super();
		Id = id;
		Yyyh = yyyh;
		Phonenumber = phonenumber;
		Yyrq = yyrq;
		Yysj = yysj;
		Yyhm = yyhm;
		Yylx = yylx;
		Yyfwt = yyfwt;
		Yybs = yybs;
		Yyzt = yyzt;
	}

}
