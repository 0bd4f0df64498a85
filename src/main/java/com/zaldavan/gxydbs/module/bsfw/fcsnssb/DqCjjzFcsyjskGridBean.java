/*
 * Holds one grid row of property-tax data as plain String properties, each with one getter and one
 * setter. Nothing is parsed, validated or derived here, so amounts, rates, areas, flags and period
 * bounds all stay text. Any arithmetic or date check has to be done by the code that reads them.
 * The field set matches DqCzjzFcsyjskGridBean exactly, but the two classes share no supertype, so
 * a field added to one does not appear in the other.
 */
package com.zaldavan.gxydbs.module.bsfw.fcsnssb;

import java.io.Serializable;

/**
 * Every field is a String, so default Java serialization writes the whole row without any custom
 * handling.
 */
public class DqCjjzFcsyjskGridBean implements Serializable{

	private String sbzjsr;
	private String fcyz;
	/**
	 * The suffixes 1 to 3 mark three parallel reduction slots: each index has its own code field,
	 * item-name field, area field and monthly-amount field. Nothing here links the slots, so slot
	 * 2 can be filled while slot 1 stays null.
	 */
	private String ssjmxzdm3;//'减免性质代码3',
	private String ssjmxzdm2;//'减免性质代码2',
	private String fybh;
	/**
	 * Money, base and rate fields like this one accept any string, with no scale, sign or numeric
	 * format enforced, so an empty or non-numeric value is stored as given.
	 */
	private String ynse;//'应纳金额',
	private String jsyj;//'计税依据',
	private String jmmj1;//'减免面积(防空地下室)',
	private String ssjmxzdm1;//'减免性质代码1',
	private String jmmj2;//'减免面积(商业供热设施)',
	private String jmmj3;//'减免面积(业主以自有或商品房部分免增值税的面积)',
	private String djxh;//'登记序号',
	/**
	 * The rate is kept as text, so multiplying it by the base means parsing both values first; the
	 * bean offers no helper for that.
	 */
	private String sl1;//'税率',
	private String czwyz;
	private String jsbl;//'计税比率',
	private String yjmsje2;//'月减免金额2',
	/**
	 * The period end here and the period start below are independent strings; no check keeps the
	 * start on or before the end.
	 */
	private String skssqz;//'所属期止',
	private String yjmsje3;//'月减免金额3',
	private String sbuuid;//'申报UUID',
	private String sjtbSj;
	private String fyxxuuid;
	private String sysyuuid;//'税源UUID',
	private String skssqq;//'所属期起',
	/**
	 * The flag is text, so its allowed values are whatever the producer writes; no boolean
	 * conversion happens in this class.
	 */
	private String yxbz;//'有效标志',
	private String ysuuid;
	private String jzlx;
	private String yjmsje1;//'月减免金额1',
	private String xgrDm;//'修改人代码',
	private String ssny;
	private String jmsxmmc3;//'减免税(费)项目名称3',
	private String ybtse;
	private String jmsxmmc2;//'减免税(费)项目名称2',
	private String jmse;//'本期减免金额',
	private String jmsxmmc1;//'减免税(费)项目名称1',
	private String yjse;
	/**
	 * Accessor names follow the JavaBean getXxx/setXxx pattern built from each field name, which
	 * is what property-based binders match on. Renaming a field without renaming its pair changes
	 * the property those binders see.
	 */
	public String getSbzjsr() {
		return sbzjsr;
	}
	/**
	 * Setters store the argument unchanged, null included, and each getter returns null until its
	 * setter has run.
	 */
	public void setSbzjsr(String sbzjsr) {
		this.sbzjsr = sbzjsr;
	}
	public String getFcyz() {
		return fcyz;
	}
	public void setFcyz(String fcyz) {
		this.fcyz = fcyz;
	}
	public String getSsjmxzdm3() {
		return ssjmxzdm3;
	}
	public void setSsjmxzdm3(String ssjmxzdm3) {
		this.ssjmxzdm3 = ssjmxzdm3;
	}
	public String getSsjmxzdm2() {
		return ssjmxzdm2;
	}
	public void setSsjmxzdm2(String ssjmxzdm2) {
		this.ssjmxzdm2 = ssjmxzdm2;
	}
	public String getFybh() {
		return fybh;
	}
	public void setFybh(String fybh) {
		this.fybh = fybh;
	}
	public String getYnse() {
		return ynse;
	}
	public void setYnse(String ynse) {
		this.ynse = ynse;
	}
	public String getJsyj() {
		return jsyj;
	}
	public void setJsyj(String jsyj) {
		this.jsyj = jsyj;
	}
	public String getJmmj1() {
		return jmmj1;
	}
	public void setJmmj1(String jmmj1) {
		this.jmmj1 = jmmj1;
	}
	public String getSsjmxzdm1() {
		return ssjmxzdm1;
	}
	public void setSsjmxzdm1(String ssjmxzdm1) {
		this.ssjmxzdm1 = ssjmxzdm1;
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
	public String getDjxh() {
		return djxh;
	}
	public void setDjxh(String djxh) {
		this.djxh = djxh;
	}
	public String getSl1() {
		return sl1;
	}
	public void setSl1(String sl1) {
		this.sl1 = sl1;
	}
	public String getCzwyz() {
		return czwyz;
	}
	public void setCzwyz(String czwyz) {
		this.czwyz = czwyz;
	}
	public String getJsbl() {
		return jsbl;
	}
	public void setJsbl(String jsbl) {
		this.jsbl = jsbl;
	}
	public String getYjmsje2() {
		return yjmsje2;
	}
	public void setYjmsje2(String yjmsje2) {
		this.yjmsje2 = yjmsje2;
	}
	public String getSkssqz() {
		return skssqz;
	}
	public void setSkssqz(String skssqz) {
		this.skssqz = skssqz;
	}
	public String getYjmsje3() {
		return yjmsje3;
	}
	public void setYjmsje3(String yjmsje3) {
		this.yjmsje3 = yjmsje3;
	}
	public String getSbuuid() {
		return sbuuid;
	}
	public void setSbuuid(String sbuuid) {
		this.sbuuid = sbuuid;
	}
	/**
	 * This pair keeps the field's mixed casing, so the property it exposes is sjtbSj as written.
	 */
	public String getSjtbSj() {
		return sjtbSj;
	}
	public void setSjtbSj(String sjtbSj) {
		this.sjtbSj = sjtbSj;
	}
	public String getFyxxuuid() {
		return fyxxuuid;
	}
	public void setFyxxuuid(String fyxxuuid) {
		this.fyxxuuid = fyxxuuid;
	}
	public String getSysyuuid() {
		return sysyuuid;
	}
	public void setSysyuuid(String sysyuuid) {
		this.sysyuuid = sysyuuid;
	}
	public String getSkssqq() {
		return skssqq;
	}
	public void setSkssqq(String skssqq) {
		this.skssqq = skssqq;
	}
	public String getYxbz() {
		return yxbz;
	}
	public void setYxbz(String yxbz) {
		this.yxbz = yxbz;
	}
	public String getYsuuid() {
		return ysuuid;
	}
	public void setYsuuid(String ysuuid) {
		this.ysuuid = ysuuid;
	}
	public String getJzlx() {
		return jzlx;
	}
	public void setJzlx(String jzlx) {
		this.jzlx = jzlx;
	}
	public String getYjmsje1() {
		return yjmsje1;
	}
	public void setYjmsje1(String yjmsje1) {
		this.yjmsje1 = yjmsje1;
	}
	public String getXgrDm() {
		return xgrDm;
	}
	public void setXgrDm(String xgrDm) {
		this.xgrDm = xgrDm;
	}
	public String getSsny() {
		return ssny;
	}
	public void setSsny(String ssny) {
		this.ssny = ssny;
	}
	public String getJmsxmmc3() {
		return jmsxmmc3;
	}
	public void setJmsxmmc3(String jmsxmmc3) {
		this.jmsxmmc3 = jmsxmmc3;
	}
	public String getYbtse() {
		return ybtse;
	}
	public void setYbtse(String ybtse) {
		this.ybtse = ybtse;
	}
	public String getJmsxmmc2() {
		return jmsxmmc2;
	}
	public void setJmsxmmc2(String jmsxmmc2) {
		this.jmsxmmc2 = jmsxmmc2;
	}
	public String getJmse() {
		return jmse;
	}
	public void setJmse(String jmse) {
		this.jmse = jmse;
	}
	public String getJmsxmmc1() {
		return jmsxmmc1;
	}
	public void setJmsxmmc1(String jmsxmmc1) {
		this.jmsxmmc1 = jmsxmmc1;
	}
	public String getYjse() {
		return yjse;
	}
	public void setYjse(String yjse) {
		this.yjse = yjse;
	}
	 
}
