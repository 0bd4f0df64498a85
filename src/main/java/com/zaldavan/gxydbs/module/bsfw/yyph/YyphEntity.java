/*
 * Plain holder for six string fields with getters and setters. sfgq has only a setter, so its
 * value is visible only through toString, which prints all six fields.
 */
package com.zaldavan.gxydbs.module.bsfw.yyph;

public class YyphEntity {
	private String sfgq;
	private String yysjd;
	private String kyyzxw;
	private String syxw;
	private String text;
	private String code;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSyxw() {
		return syxw;
	}

	public void setSyxw(String syxw) {
		this.syxw = syxw;
	}

	public void setSfgq(String sfgq) {
		this.sfgq = sfgq;
	}

	public String getYysjd() {
		return yysjd;
	}

	public void setYysjd(String yysjd) {
		this.yysjd = yysjd;
	}

	public String getKyyzxw() {
		return kyyzxw;
	}

	public void setKyyzxw(String kyyzxw) {
		this.kyyzxw = kyyzxw;
	}

	@Override
	public String toString() {
		return "YyphEntity [sfgq=" + sfgq + ", yysjd=" + yysjd + ", code=" + code + ", text=" + text + ", kyyzxw=" + kyyzxw + ", syxw="
				+ syxw + "]";
	}
}
