/*
 * Holds the attached-data part of a tax return as plain String fields: four header values, then
 * sixteen amounts in two eight-field groups, one per levy rate. Callers fill it through the
 * setters and read it back through the getters, and nothing is parsed, checked or computed between
 * fields. The amount getters turn an unset (null) field into the text "0.00". The header getters
 * and toString show the raw stored value, so two views of one object can differ. The class
 * implements Serializable, so every field travels with a serialized instance.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities;

import java.io.Serializable;

/**
 * 报表附列资料实体类
 *
 */
public class XgmnssbbFlzlBean implements Serializable {

    /**
     * The four header fields have plain getters, so they return null until their setter is called.
     * No date or text format is checked for the period start, period end, fill date or taxpayer
     * name.
     */
    private String skssqq;//税款所属期起
    private String skssqz;//税款所属期止
    private String tbrq;//填表日期
    private String nsrmc;//纳税人名称
    /**
     * This field and the next seven form the 3% group: four deduction values followed by four
     * taxable-sales values. They are stored independently, so setting the opening balance, amount
     * arising or amount deducted does not recompute the closing balance.
     */
    private String ysxwP3KceQcye;//应税行为（3%征收率）扣除额-期初余额
    private String ysxwP3KceBqfse;//应税行为（3%征收率）扣除额-本期发生额
    private String ysxwP3KceBqkce;//应税行为（3%征收率）扣除额-本期扣除额
    private String ysxwP3KceQmye;//应税行为（3%征收率）扣除额-期末余额
    private String ysxwP3JsxseQbhssr;//应税行为（3%征收率）计税销售额-全部含税收入
    private String ysxwP3JsxseBqkce;//应税行为（3%征收率）计税销售额-本期扣除额
    private String ysxwP3JsxseHsxse;//应税行为（3%征收率）计税销售额-含税销售额
    private String ysxwP3JsxseBhsxse;//应税行为（3%征收率）计税销售额-不含税销售额
    /**
     * The 5% group mirrors the 3% group field for field, each with its own getter, setter and
     * toString entry. Adding or renaming a field here means touching all three places as well.
     */
    private String ysxwP5KceQcye;//应税行为（5%征收率）扣除额-期初余额
    private String ysxwP5KceBqfse;//应税行为（5%征收率）扣除额-本期发生额
    private String ysxwP5KceBqkce;//应税行为（5%征收率）扣除额-本期扣除额
    private String ysxwP5KceQmye;//应税行为（5%征收率）扣除额-期末余额
    private String ysxwP5JsxseQbhssr;//应税行为（5%征收率）计税销售额-全部含税收入
    private String ysxwP5JsxseBqkce;//应税行为（5%征收率）计税销售额-本期扣除额
    private String ysxwP5JsxseHsxse;//应税行为（5%征收率）计税销售额-含税销售额
    private String ysxwP5JsxseBhsxse;//应税行为（5%征收率）计税销售额-不含税销售额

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

    public String getTbrq() {
        return tbrq;
    }

    public void setTbrq(String tbrq) {
        this.tbrq = tbrq;
    }

    public String getNsrmc() {
        return nsrmc;
    }

    public void setNsrmc(String nsrmc) {
        this.nsrmc = nsrmc;
    }

    /**
     * Only null is replaced by "0.00": an empty string or any other text is returned unchanged, so
     * a caller that stored "" reads back "" and not "0.00". The substitution happens on every read
     * and never writes back into the field.
     */
    public String getYsxwP3KceQcye() {
        return ysxwP3KceQcye == null ? "0.00" : ysxwP3KceQcye;
    }

    /**
     * Stores the value exactly as given, including null, which later reads turn into "0.00". No
     * number format or scale is enforced, so "12.5" stays "12.5" and non-numeric text is kept as
     * well.
     */
    public void setYsxwP3KceQcye(String ysxwP3KceQcye) {
        this.ysxwP3KceQcye = ysxwP3KceQcye;
    }

    public String getYsxwP3KceBqfse() {
        return ysxwP3KceBqfse == null ? "0.00" : ysxwP3KceBqfse;
    }

    public void setYsxwP3KceBqfse(String ysxwP3KceBqfse) {
        this.ysxwP3KceBqfse = ysxwP3KceBqfse;
    }

    public String getYsxwP3KceBqkce() {
        return ysxwP3KceBqkce == null ? "0.00" : ysxwP3KceBqkce;
    }

    public void setYsxwP3KceBqkce(String ysxwP3KceBqkce) {
        this.ysxwP3KceBqkce = ysxwP3KceBqkce;
    }

    public String getYsxwP3KceQmye() {
        return ysxwP3KceQmye == null ? "0.00" : ysxwP3KceQmye;
    }

    public void setYsxwP3KceQmye(String ysxwP3KceQmye) {
        this.ysxwP3KceQmye = ysxwP3KceQmye;
    }

    public String getYsxwP3JsxseQbhssr() {
        return ysxwP3JsxseQbhssr == null ? "0.00" : ysxwP3JsxseQbhssr;
    }

    public void setYsxwP3JsxseQbhssr(String ysxwP3JsxseQbhssr) {
        this.ysxwP3JsxseQbhssr = ysxwP3JsxseQbhssr;
    }

    public String getYsxwP3JsxseBqkce() {
        return ysxwP3JsxseBqkce == null ? "0.00" : ysxwP3JsxseBqkce;
    }

    public void setYsxwP3JsxseBqkce(String ysxwP3JsxseBqkce) {
        this.ysxwP3JsxseBqkce = ysxwP3JsxseBqkce;
    }

    public String getYsxwP3JsxseHsxse() {
        return ysxwP3JsxseHsxse == null ? "0.00" : ysxwP3JsxseHsxse;
    }

    public void setYsxwP3JsxseHsxse(String ysxwP3JsxseHsxse) {
        this.ysxwP3JsxseHsxse = ysxwP3JsxseHsxse;
    }

    public String getYsxwP3JsxseBhsxse() {
        return ysxwP3JsxseBhsxse == null ? "0.00" : ysxwP3JsxseBhsxse;
    }

    public void setYsxwP3JsxseBhsxse(String ysxwP3JsxseBhsxse) {
        this.ysxwP3JsxseBhsxse = ysxwP3JsxseBhsxse;
    }

    public String getYsxwP5KceQcye() {
        return ysxwP5KceQcye == null ? "0.00" : ysxwP5KceQcye;
    }

    public void setYsxwP5KceQcye(String ysxwP5KceQcye) {
        this.ysxwP5KceQcye = ysxwP5KceQcye;
    }

    public String getYsxwP5KceBqfse() {
        return ysxwP5KceBqfse == null ? "0.00" : ysxwP5KceBqfse;
    }

    public void setYsxwP5KceBqfse(String ysxwP5KceBqfse) {
        this.ysxwP5KceBqfse = ysxwP5KceBqfse;
    }

    public String getYsxwP5KceBqkce() {
        return ysxwP5KceBqkce == null ? "0.00" : ysxwP5KceBqkce;
    }

    public void setYsxwP5KceBqkce(String ysxwP5KceBqkce) {
        this.ysxwP5KceBqkce = ysxwP5KceBqkce;
    }

    public String getYsxwP5KceQmye() {
        return ysxwP5KceQmye == null ? "0.00" : ysxwP5KceQmye;
    }

    public void setYsxwP5KceQmye(String ysxwP5KceQmye) {
        this.ysxwP5KceQmye = ysxwP5KceQmye;
    }

    public String getYsxwP5JsxseQbhssr() {
        return ysxwP5JsxseQbhssr == null ? "0.00" : ysxwP5JsxseQbhssr;
    }

    public void setYsxwP5JsxseQbhssr(String ysxwP5JsxseQbhssr) {
        this.ysxwP5JsxseQbhssr = ysxwP5JsxseQbhssr;
    }

    public String getYsxwP5JsxseBqkce() {
        return ysxwP5JsxseBqkce == null ? "0.00" : ysxwP5JsxseBqkce;
    }

    public void setYsxwP5JsxseBqkce(String ysxwP5JsxseBqkce) {
        this.ysxwP5JsxseBqkce = ysxwP5JsxseBqkce;
    }

    public String getYsxwP5JsxseHsxse() {
        return ysxwP5JsxseHsxse == null ? "0.00" : ysxwP5JsxseHsxse;
    }

    public void setYsxwP5JsxseHsxse(String ysxwP5JsxseHsxse) {
        this.ysxwP5JsxseHsxse = ysxwP5JsxseHsxse;
    }

    public String getYsxwP5JsxseBhsxse() {
        return ysxwP5JsxseBhsxse == null ? "0.00" : ysxwP5JsxseBhsxse;
    }

    public void setYsxwP5JsxseBhsxse(String ysxwP5JsxseBhsxse) {
        this.ysxwP5JsxseBhsxse = ysxwP5JsxseBhsxse;
    }
	/**
	 * Concatenates the raw fields rather than calling the getters, so an unset amount prints as
	 * null instead of 0.00. Fields appear in declaration order.
	 */
	@Override
	public String toString() {
		return "XgmnssbbFlzlBean{" +
				"skssqq='" + skssqq + '\'' +
				", skssqz='" + skssqz + '\'' +
				", tbrq='" + tbrq + '\'' +
				", nsrmc='" + nsrmc + '\'' +
				", ysxwP3KceQcye='" + ysxwP3KceQcye + '\'' +
				", ysxwP3KceBqfse='" + ysxwP3KceBqfse + '\'' +
				", ysxwP3KceBqkce='" + ysxwP3KceBqkce + '\'' +
				", ysxwP3KceQmye='" + ysxwP3KceQmye + '\'' +
				", ysxwP3JsxseQbhssr='" + ysxwP3JsxseQbhssr + '\'' +
				", ysxwP3JsxseBqkce='" + ysxwP3JsxseBqkce + '\'' +
				", ysxwP3JsxseHsxse='" + ysxwP3JsxseHsxse + '\'' +
				", ysxwP3JsxseBhsxse='" + ysxwP3JsxseBhsxse + '\'' +
				", ysxwP5KceQcye='" + ysxwP5KceQcye + '\'' +
				", ysxwP5KceBqfse='" + ysxwP5KceBqfse + '\'' +
				", ysxwP5KceBqkce='" + ysxwP5KceBqkce + '\'' +
				", ysxwP5KceQmye='" + ysxwP5KceQmye + '\'' +
				", ysxwP5JsxseQbhssr='" + ysxwP5JsxseQbhssr + '\'' +
				", ysxwP5JsxseBqkce='" + ysxwP5JsxseBqkce + '\'' +
				", ysxwP5JsxseHsxse='" + ysxwP5JsxseHsxse + '\'' +
				", ysxwP5JsxseBhsxse='" + ysxwP5JsxseBhsxse + '\'' +
				'}';
	}
}
