/*
 * Holds six String values that its only constructor sets together, and renders them through
 * toString. Because a constructor is declared, Java adds no no-argument one, so every instance
 * starts with all six values supplied by the caller, null included.
 */
package com.zaldavan.gxydbs.module.bsfw.flzlsc.entities;

import java.io.Serializable;

public class YtdMessage implements Serializable{
	private String ytd_ywmc;
	private String ytd_nsrsbh;
	private String ytd_nsrmc;
	private String ytd_tbrzjhm;
	private String ytd_tbrmc;
	private String ytd_ytsj;
	public YtdMessage(String ytd_ywmc, String ytd_nsrsbh, String ytd_nsrmc, String ytd_tbrzjhm, String ytd_tbrmc, String ytd_ytsj) {
		this.ytd_ywmc = ytd_ywmc;
		this.ytd_nsrsbh = ytd_nsrsbh;
		this.ytd_nsrmc = ytd_nsrmc;
		this.ytd_tbrzjhm = ytd_tbrzjhm;
		this.ytd_tbrmc = ytd_tbrmc;
		this.ytd_ytsj = ytd_ytsj;
	}
	public String getYtd_ywmc() {
		return ytd_ywmc;
	}
	public void setYtd_ywmc(String ytd_ywmc) {
		this.ytd_ywmc = ytd_ywmc;
	}
	public String getYtd_nsrsbh() {
		return ytd_nsrsbh;
	}
	public void setYtd_nsrsbh(String ytd_nsrsbh) {
		this.ytd_nsrsbh = ytd_nsrsbh;
	}
	public String getYtd_nsrmc() {
		return ytd_nsrmc;
	}
	public void setYtd_nsrmc(String ytd_nsrmc) {
		this.ytd_nsrmc = ytd_nsrmc;
	}
	public String getYtd_tbrzjhm() {
		return ytd_tbrzjhm;
	}
	public void setYtd_tbrzjhm(String ytd_tbrzjhm) {
		this.ytd_tbrzjhm = ytd_tbrzjhm;
	}
	public String getYtd_tbrmc() {
		return ytd_tbrmc;
	}
	public void setYtd_tbrmc(String ytd_tbrmc) {
		this.ytd_tbrmc = ytd_tbrmc;
	}
	public String getYtd_ytsj() {
		return ytd_ytsj;
	}
	public void setYtd_ytsj(String ytd_ytsj) {
		this.ytd_ytsj = ytd_ytsj;
	}
	
	/**
	 * Each value is wrapped in single quotes after its field name, and null prints as 'null'. For
	 * example, a message with ytd_ywmc set to a and the rest null gives YtdMessage{ytd_ywmc='a',
	 * ytd_nsrsbh='null', and so on to the closing brace.
	 */
	@Override
	public String toString() {
		return "YtdMessage{" +
				"ytd_ywmc='" + ytd_ywmc + '\'' +
				", ytd_nsrsbh='" + ytd_nsrsbh + '\'' +
				", ytd_nsrmc='" + ytd_nsrmc + '\'' +
				", ytd_tbrzjhm='" + ytd_tbrzjhm + '\'' +
				", ytd_tbrmc='" + ytd_tbrmc + '\'' +
				", ytd_ytsj='" + ytd_ytsj + '\'' +
				'}';
	}
}
