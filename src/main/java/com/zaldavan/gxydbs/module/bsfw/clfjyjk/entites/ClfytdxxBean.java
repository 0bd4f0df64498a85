/*
 * Serializable holder of sixteen string fields with plain accessors and a toString that prints
 * them all; it does no parsing or validation and is held as the clfytdxxBean field of
 * ClfjyqfxxBean.
 */
package com.zaldavan.gxydbs.module.bsfw.clfjyjk.entites;

import java.io.Serializable;

public class ClfytdxxBean implements Serializable {
	/**
	 * 事项id
	 */
	private String sxid;

	/**
	 * 经办人名称
	 */
	private String jbrMc;

	/**
	 * 经办人联系电话
	 */
	private String jbrlxdh;

	/**
	 * Date kept as text; nothing here parses it.
	 */
	private String ytdDate;


	/**
	 * 引导单状态
	 */
	private String ytdzt;

	/**
	 * 引导单状态名称
	 */
	private String ytdztMc;

	/**
	 * 流程事项代码
	 */
	private String lcswsxDm;

	private String djxh;//登记序号
	private String sbqx;//申报期限
	private String jkqx;//缴款期限
	/**
	 * Stored and printed only; no logic here reads ytdshjg or jyfwdz.
	 */
	private String ytdshjg;
	private String jyfwdz;
	private String slyj;//受理意见
	private String jswcsj;//接受完成时间
	/**
	 * Day counts stay strings; nothing here computes them from sbqx or jkqx, so whoever sets them
	 * must keep them consistent.
	 */
	private String sbjzts;//申报剩余天数
	private String jkjzts;//缴款剩余天数


	/**
	 * No-argument constructor leaves every field null until its setter runs.
	 */
	public ClfytdxxBean() {
	}


	public String getYtdDate() {
		return ytdDate;
	}

	public void setYtdDate(String ytdDate) {
		this.ytdDate = ytdDate;
	}

	public String getSbjzts() {
		return sbjzts;
	}

	public void setSbjzts(String sbjzts) {
		this.sbjzts = sbjzts;
	}

	public String getJkjzts() {
		return jkjzts;
	}

	public void setJkjzts(String jkjzts) {
		this.jkjzts = jkjzts;
	}

	public String getSlyj() {
		return slyj;
	}

	public void setSlyj(String slyj) {
		this.slyj = slyj;
	}

	public String getJswcsj() {
		return jswcsj;
	}

	public void setJswcsj(String jswcsj) {
		this.jswcsj = jswcsj;
	}

	public String getJbrlxdh() {
		return jbrlxdh;
	}

	public void setJbrlxdh(String jbrlxdh) {
		this.jbrlxdh = jbrlxdh;
	}

	public String getSxid() {
		return sxid;
	}

	public void setSxid(String sxid) {
		this.sxid = sxid;
	}

	public String getJbrMc() {
		return jbrMc;
	}

	public void setJbrMc(String jbrMc) {
		this.jbrMc = jbrMc;
	}

	public String getYtdzt() {
		return ytdzt;
	}

	public void setYtdzt(String ytdzt) {
		this.ytdzt = ytdzt;
	}

	public String getYtdztMc() {
		return ytdztMc;
	}

	public void setYtdztMc(String ytdztMc) {
		this.ytdztMc = ytdztMc;
	}

	public String getLcswsxDm() {
		return lcswsxDm;
	}

	public void setLcswsxDm(String lcswsxDm) {
		this.lcswsxDm = lcswsxDm;
	}

	public String getDjxh() {
		return djxh;
	}

	public void setDjxh(String djxh) {
		this.djxh = djxh;
	}

	public String getSbqx() {
		return sbqx;
	}

	public void setSbqx(String sbqx) {
		this.sbqx = sbqx;
	}

	public String getJkqx() {
		return jkqx;
	}

	public void setJkqx(String jkqx) {
		this.jkqx = jkqx;
	}

	public String getYtdshjg() {
		return ytdshjg;
	}

	public void setYtdshjg(String ytdshjg) {
		this.ytdshjg = ytdshjg;
	}

	public String getJyfwdz() {
		return jyfwdz;
	}

	public void setJyfwdz(String jyfwdz) {
		this.jyfwdz = jyfwdz;
	}


	/**
	 * Lists all sixteen fields in declaration order, each in single quotes; a null field prints as
	 * 'null', which looks the same as the text "null". Every field, jbrlxdh included, appears in
	 * the result.
	 */
	@Override
	public String toString() {
		return "ClfytdxxBean{" +
				"sxid='" + sxid + '\'' +
				", jbrMc='" + jbrMc + '\'' +
				", jbrlxdh='" + jbrlxdh + '\'' +
				", ytdDate='" + ytdDate + '\'' +
				", ytdzt='" + ytdzt + '\'' +
				", ytdztMc='" + ytdztMc + '\'' +
				", lcswsxDm='" + lcswsxDm + '\'' +
				", djxh='" + djxh + '\'' +
				", sbqx='" + sbqx + '\'' +
				", jkqx='" + jkqx + '\'' +
				", ytdshjg='" + ytdshjg + '\'' +
				", jyfwdz='" + jyfwdz + '\'' +
				", slyj='" + slyj + '\'' +
				", jswcsj='" + jswcsj + '\'' +
				", sbjzts='" + sbjzts + '\'' +
				", jkjzts='" + jkjzts + '\'' +
				'}';
	}
}
