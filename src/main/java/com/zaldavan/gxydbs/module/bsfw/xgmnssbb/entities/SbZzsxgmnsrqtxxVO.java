/*
 * Plain serializable holder for the declaration's other settings: fourteen fields, each with one
 * getter and setter, and no logic or validation. Every value is a String, including rates,
 * thresholds and amounts, so any arithmetic must parse it first and decide how to treat blank
 * text.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities;

import java.io.Serializable;

/**
 * 增值税小规模纳税人申报的其他信息（期初数据接口返回的 sbZzsxgmnsrqtxxVO）
 */
public class SbZzsxgmnsrqtxxVO implements Serializable {

	private String yzl;//预征率
	private String zzsqzd;//增值税起征点
	private String zzsysfwqzd;//增值税应税服务起征点
	/**
	 * The flag fields are kept as raw text; this class does not check their values.
	 */
	private String dqdeBz;//定期定额标志
	private String dqdeYshwlwHdxse;//定期定额应税货物劳务核定销售额
	private String dqdeYshwlwHdynse;//定期定额应税货物劳务核定应纳税额
	private String dqdeYsfwHdxse;//定期定额应税服务核定销售额
	private String dqdeYsfwHdynse;//定期定额应税服务核定应纳税额
	/**
	 * The two balances are separate fields, so code that needs one rate's figure must read the
	 * matching field.
	 */
	private String flzlqcye;//附列资料(3%)期初余额
	private String flzlqcye5;//附列资料(5%)期初余额
	private String fqmsqBz;//分期免税期标志
	private String yshwlwBz;//应税货物劳务标志
	private String ysfwBz;//应税服务标志
	private String zfjgBz;//总分机构标志

	public String getYzl() {
		return yzl;
	}

	public void setYzl(String yzl) {
		this.yzl = yzl;
	}

	public String getZzsqzd() {
		return zzsqzd;
	}

	public void setZzsqzd(String zzsqzd) {
		this.zzsqzd = zzsqzd;
	}

	public String getZzsysfwqzd() {
		return zzsysfwqzd;
	}

	public void setZzsysfwqzd(String zzsysfwqzd) {
		this.zzsysfwqzd = zzsysfwqzd;
	}

	public String getDqdeBz() {
		return dqdeBz;
	}

	public void setDqdeBz(String dqdeBz) {
		this.dqdeBz = dqdeBz;
	}

	public String getDqdeYshwlwHdxse() {
		return dqdeYshwlwHdxse;
	}

	public void setDqdeYshwlwHdxse(String dqdeYshwlwHdxse) {
		this.dqdeYshwlwHdxse = dqdeYshwlwHdxse;
	}

	public String getDqdeYshwlwHdynse() {
		return dqdeYshwlwHdynse;
	}

	public void setDqdeYshwlwHdynse(String dqdeYshwlwHdynse) {
		this.dqdeYshwlwHdynse = dqdeYshwlwHdynse;
	}

	public String getDqdeYsfwHdxse() {
		return dqdeYsfwHdxse;
	}

	public void setDqdeYsfwHdxse(String dqdeYsfwHdxse) {
		this.dqdeYsfwHdxse = dqdeYsfwHdxse;
	}

	public String getDqdeYsfwHdynse() {
		return dqdeYsfwHdynse;
	}

	public void setDqdeYsfwHdynse(String dqdeYsfwHdynse) {
		this.dqdeYsfwHdynse = dqdeYsfwHdynse;
	}

	public String getFlzlqcye() {
		return flzlqcye;
	}

	public void setFlzlqcye(String flzlqcye) {
		this.flzlqcye = flzlqcye;
	}

	public String getFlzlqcye5() {
		return flzlqcye5;
	}

	public void setFlzlqcye5(String flzlqcye5) {
		this.flzlqcye5 = flzlqcye5;
	}

	public String getFqmsqBz() {
		return fqmsqBz;
	}

	public void setFqmsqBz(String fqmsqBz) {
		this.fqmsqBz = fqmsqBz;
	}

	public String getYshwlwBz() {
		return yshwlwBz;
	}

	public void setYshwlwBz(String yshwlwBz) {
		this.yshwlwBz = yshwlwBz;
	}

	public String getYsfwBz() {
		return ysfwBz;
	}

	public void setYsfwBz(String ysfwBz) {
		this.ysfwBz = ysfwBz;
	}

	public String getZfjgBz() {
		return zfjgBz;
	}

	public void setZfjgBz(String zfjgBz) {
		this.zfjgBz = zfjgBz;
	}
}
