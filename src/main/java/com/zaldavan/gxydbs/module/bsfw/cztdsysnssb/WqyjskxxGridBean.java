/*
 * Holds one row of values as a serializable bean in which every field is a String, null until its
 * setter runs. Each getter returns what its setter stored, unchanged. No field is parsed, checked
 * or derived from another, so any relation between fields must be kept by the caller.
 */
package com.zaldavan.gxydbs.module.bsfw.cztdsysnssb;

import java.io.Serializable;

/**
 * Serialization uses the default form with no declared serialVersionUID, so adding, removing or
 * renaming a field changes the computed id, and streams written by an older build of this class
 * will then fail to read back.
 */
public class WqyjskxxGridBean implements Serializable {
	private String sl1;    
	private String jsyj;    
	private String syuuid;    
	private String ysuuid;   
	/**
	 * Stems ending in 1, 2 and 3 form three parallel slots (jmsxmmc, ssjmxzdm, jmmj, yjmsje). The
	 * bean does not tie the slots together, so setting slot 2 leaves slots 1 and 3 as they were.
	 */
	private String jmsxmmc1;
	private String jmsxmmc2;
	private String jmsxmmc3;
	private String ssjmxzdm1;
	private String ssjmxzdm2;
	private String ssjmxzdm3;
	private String jmmj1;
	private String jmmj2;
	private String jmmj3;
	private String yjmsje1;
	private String yjmsje2;
	private String yjmsje3;
	private String xgrDm;
	private String sjtbSj;
	
	public String getSl1() {
		return sl1;
	}
	public void setSl1(String sl1) {
		this.sl1 = sl1;
	}
	public String getJsyj() {
		return jsyj;
	}
	public void setJsyj(String jsyj) {
		this.jsyj = jsyj;
	}
	public String getJmsxmmc1() {
		return jmsxmmc1;
	}
	public void setJmsxmmc1(String jmsxmmc1) {
		this.jmsxmmc1 = jmsxmmc1;
	}
	public String getJmsxmmc2() {
		return jmsxmmc2;
	}
	public void setJmsxmmc2(String jmsxmmc2) {
		this.jmsxmmc2 = jmsxmmc2;
	}
	public String getJmsxmmc3() {
		return jmsxmmc3;
	}
	public void setJmsxmmc3(String jmsxmmc3) {
		this.jmsxmmc3 = jmsxmmc3;
	}
	public String getSsjmxzdm1() {
		return ssjmxzdm1;
	}
	public void setSsjmxzdm1(String ssjmxzdm1) {
		this.ssjmxzdm1 = ssjmxzdm1;
	}
	public String getSsjmxzdm2() {
		return ssjmxzdm2;
	}
	public void setSsjmxzdm2(String ssjmxzdm2) {
		this.ssjmxzdm2 = ssjmxzdm2;
	}
	public String getSsjmxzdm3() {
		return ssjmxzdm3;
	}
	public void setSsjmxzdm3(String ssjmxzdm3) {
		this.ssjmxzdm3 = ssjmxzdm3;
	}
	public String getJmmj1() {
		return jmmj1;
	}
	public void setJmmj1(String jmmj1) {
		this.jmmj1 = jmmj1;
	}
	public String getJmmj2() {
		return jmmj2;
	}
	public void setJmmj2(String jmmj2) {
		this.jmmj2 = jmmj2;
	}
	public String getJmmj3() {
		return jmmj3;
	}
	public void setJmmj3(String jmmj3) {
		this.jmmj3 = jmmj3;
	}
	public String getYjmsje1() {
		return yjmsje1;
	}
	public void setYjmsje1(String yjmsje1) {
		this.yjmsje1 = yjmsje1;
	}
	public String getYjmsje2() {
		return yjmsje2;
	}
	public void setYjmsje2(String yjmsje2) {
		this.yjmsje2 = yjmsje2;
	}
	public String getYjmsje3() {
		return yjmsje3;
	}
	public void setYjmsje3(String yjmsje3) {
		this.yjmsje3 = yjmsje3;
	}
	public String getXgrDm() {
		return xgrDm;
	}
	public void setXgrDm(String xgrDm) {
		this.xgrDm = xgrDm;
	}
	public String getSjtbSj() {
		return sjtbSj;
	}
	public void setSjtbSj(String sjtbSj) {
		this.sjtbSj = sjtbSj;
	}
	private String jmsxmmc1_att;
	private String jmsxmmc2_att;
	private String jmsxmmc3_att;
	private String ssjmxzdm1_att;
	private String ssjmxzdm2_att;
	private String ssjmxzdm3_att;
	private String jmmj1_att;
	private String jmmj2_att;
	private String jmmj3_att;
	private String yjmsje1_att;
	private String yjmsje2_att;
	private String yjmsje3_att;
	private String xgrDm_att;
	private String sjtbSj_att;
	private String jmse;
	private String tddjDm;//土地登记代码
	private String ynse;//应纳税额
	
	/**
	 * getYbtse and setYbtse come before the declaration of ybtse, which Java allows because fields
	 * are in scope across the whole class body, so declaration order has no effect.
	 */
	public String getYbtse() {
		return ybtse;
	}
	public void setYbtse(String ybtse) {
		this.ybtse = ybtse;
	}
	private String ybtse;//应补退税额
	private String ssny;//所属月份
	private String yjse;
 
	public String getYjse() {
		return yjse;
	}
	public void setYjse(String yjse) {
		this.yjse = yjse;
	}
	/**
	 * ynse, jmse and yjse are kept as text, so adding or comparing them needs parsing first, for
	 * example with BigDecimal. Compared as strings, "100" sorts before "9".
	 */
	public String getYnse() {
		return ynse;
	}
	public void setYnse(String ynse) {
		this.ynse = ynse;
	}
	public String getJmse() {
		return jmse;
	}
	public void setJmse(String jmse) {
		this.jmse = jmse;
	}
	public String getTddjDm() {
		return tddjDm;
	}
	public void setTddjDm(String tddjDm) {
		this.tddjDm = tddjDm;
	}
	public String getSyuuid() {
		return syuuid;
	}
	public void setSyuuid(String syuuid) {
		this.syuuid = syuuid;
	}
	public String getYsuuid() {
		return ysuuid;
	}
	public void setYsuuid(String ysuuid) {
		this.ysuuid = ysuuid;
	}
	/**
	 * ssny is stored with no format check, so the getter returns exactly what the last setter call
	 * supplied.
	 */
	public String getSsny() {
		return ssny;
	}
	public void setSsny(String ssny) {
		this.ssny = ssny;
	}
}
