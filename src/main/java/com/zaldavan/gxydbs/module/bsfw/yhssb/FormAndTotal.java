/*
 * Holds header and total values as plain String fields, with getter and setter pairs that store
 * and return values unchanged. No method parses, validates or derives anything. Related fields,
 * such as a code and its name or a ratio and its percent text, agree only if the caller sets both.
 */
package com.zaldavan.gxydbs.module.bsfw.yhssb;

/**
 * 印花税申报表的表头（纳税人、办税人、属期、减免）与合计；bqsfsyxgmyhzc 与 bqybtsehj 起始为 null，其余为空串。
 */
public class FormAndTotal {

    /**
     * Stays null, not "", until it is set, so callers must null-check this getter before calling
     * String methods on the result.
     */
    private String bqsfsyxgmyhzc;

    /**
     * Also starts null, so an unset instance returns null here but "" from the fields below.
     */
    private String bqybtsehj;

    /**
     * From here on every field starts as "", so getters on a fresh instance return empty text
     * rather than null.
     */
    private String bqyjsehj = "";
    private String bqynsehj = "";

    private String bsr = "";
    private String bsrxm = "";
    private String djxh = "";
    private String djzclx = "";
    /**
     * djzclx, djzclxDm and djzclxMc are separate fields; setting the code fills neither the name
     * nor the plain value.
     */
    private String djzclxDm = "";
    private String djzclxMc = "";
    private String dwlsgxDm = "";
    private String hyDm = "";
    private String hyMc = "";
    private String jdxzDm = "";
    private String jmehj = "";
    private String jmsdm = "";
    /**
     * jzbl and jzblPercent are stored independently with no conversion between them, so "0.5" in
     * one does not produce "50" in the other.
     */
    private String jzbl = "";
    private String jzblPercent = "";

    /**
     * jzehj, jzzcDm and jzzcMc start empty like their neighbours. The class computes no totals, so
     * jzehj holds only what a caller put there.
     */
    private String jzehj = "";
    private String jzzcDm = "";
    private String jzzcMc = "";

    private String lxdh = "";

    private String lxfs = "";

    private String lxr = "";

    private String nsrlx = "";

    private String nsrmc = "";

    private String nsrsbh = "";

    /**
     * phjmxzDm and phjzbl, like ssjmxzDm and ssjmxzMc further down, have no link in code; the
     * caller must set each pair together.
     */
    private String phjmxzDm = "";

    private String phjzbl = "";

    private String sbrq = "";

    private String sfjz = "";

    /**
     * sfsyjzzcDm and sfsyjzzc are distinct fields despite the shared stem, and their getters
     * return them separately.
     */
    private String sfsyjzzcDm = "";
    private String sfzjhm = "";

    private String sfsyjzzc = "";
    private String sfzjlxDm = "";
    private String sfzjzlDm = "";
    /**
     * skssqq and skssqz are kept as text with no format or order check, so a start after the end
     * is stored as given.
     */
    private String skssqq = "";
    private String skssqz = "";
    private String sshy = "";
    private String sshyMc = "";
    private String ssjmxzDm = "";
    private String ssjmxzMc = "";
    private String tbrq = "";
    private String xgmjzzcBz = "";
    private String xgmjzzcText = "";
    private String xzqhszDm = "";
    private String zgswskfjDm = "";
    private String zjhm = "";
    private String zjzlDm = "";

    /**
     * The accessors do not follow field order. Each getter returns its field as stored, and each
     * setter replaces the field, null included.
     */
    public String getPhjmxzDm() {
        return phjmxzDm;
    }

    public void setPhjmxzDm(String phjmxzDm) {
        this.phjmxzDm = phjmxzDm;
    }

    public String getNsrsbh() {
        return nsrsbh;
    }

    public void setNsrsbh(String nsrsbh) {
        this.nsrsbh = nsrsbh;
    }

    public String getPhjzbl() {
        return phjzbl;
    }

    public void setPhjzbl(String phjzbl) {
        this.phjzbl = phjzbl;
    }

    public String getSbrq() {
        return sbrq;
    }

    public void setSbrq(String sbrq) {
        this.sbrq = sbrq;
    }

    public String getSfjz() {
        return sfjz;
    }

    public void setSfjz(String sfjz) {
        this.sfjz = sfjz;
    }

    public String getBqsfsyxgmyhzc() {
        return bqsfsyxgmyhzc;
    }

    /**
     * Passing null restores this field's initial state. For the fields that start as "", a null
     * argument replaces the empty default with null.
     */
    public void setBqsfsyxgmyhzc(String bqsfsyxgmyhzc) {
        this.bqsfsyxgmyhzc = bqsfsyxgmyhzc;
    }

    public String getNsrmc() {
        return nsrmc;
    }

    public void setNsrmc(String nsrmc) {
        this.nsrmc = nsrmc;
    }

    public String getNsrlx() {
        return nsrlx;
    }

    public void setNsrlx(String nsrlx) {
        this.nsrlx = nsrlx;
    }

    public String getLxr() {
        return lxr;
    }

    public void setLxr(String lxr) {
        this.lxr = lxr;
    }

    public String getLxfs() {
        return lxfs;
    }

    public void setLxfs(String lxfs) {
        this.lxfs = lxfs;
    }

    public String getLxdh() {
        return lxdh;
    }

    public void setLxdh(String lxdh) {
        this.lxdh = lxdh;
    }

    public String getBqyjsehj() {
        return bqyjsehj;
    }

    public void setBqyjsehj(String bqyjsehj) {
        this.bqyjsehj = bqyjsehj;
    }

    public String getBqybtsehj() {
        return bqybtsehj;
    }

    public void setBqybtsehj(String bqybtsehj) {
        this.bqybtsehj = bqybtsehj;
    }

    public String getSfsyjzzcDm() {
        return sfsyjzzcDm;
    }

    public void setSfsyjzzcDm(String sfsyjzzcDm) {
        this.sfsyjzzcDm = sfsyjzzcDm;
    }

    public String getSfzjhm() {
        return sfzjhm;
    }

    public void setSfzjhm(String sfzjhm) {
        this.sfzjhm = sfzjhm;
    }

    public String getBqynsehj() {
        return bqynsehj;
    }

    public void setBqynsehj(String bqynsehj) {
        this.bqynsehj = bqynsehj;
    }

    public String getBsr() {
        return bsr;
    }

    public void setBsr(String bsr) {
        this.bsr = bsr;
    }

    public String getDjxh() {
        return djxh;
    }

    public void setDjxh(String djxh) {
        this.djxh = djxh;
    }

    public String getDjzclx() {
        return djzclx;
    }

    public void setDjzclx(String djzclx) {
        this.djzclx = djzclx;
    }

    public String getDjzclxDm() {
        return djzclxDm;
    }

    public void setDjzclxDm(String djzclxDm) {
        this.djzclxDm = djzclxDm;
    }

    public String getDjzclxMc() {
        return djzclxMc;
    }

    public void setDjzclxMc(String djzclxMc) {
        this.djzclxMc = djzclxMc;
    }

    public String getHyDm() {
        return hyDm;
    }

    public void setHyDm(String hyDm) {
        this.hyDm = hyDm;
    }

    public String getHyMc() {
        return hyMc;
    }

    public void setHyMc(String hyMc) {
        this.hyMc = hyMc;
    }

    public String getJdxzDm() {
        return jdxzDm;
    }

    public void setJdxzDm(String jdxzDm) {
        this.jdxzDm = jdxzDm;
    }

    /**
     * The setter for jmehj sits here while its getter comes further down; the pair still reads and
     * writes the same field.
     */
    public void setJmehj(String jmehj) {
        this.jmehj = jmehj;
    }

    public String getJzblPercent() {
        return jzblPercent;
    }

    public void setJzblPercent(String jzblPercent) {
        this.jzblPercent = jzblPercent;
    }

    public String getJzehj() {
        return jzehj;
    }

    public void setJzehj(String jzehj) {
        this.jzehj = jzehj;
    }

    public String getJzzcDm() {
        return jzzcDm;
    }

    public void setJzzcDm(String jzzcDm) {
        this.jzzcDm = jzzcDm;
    }

    public String getJzzcMc() {
        return jzzcMc;
    }

    public void setJzzcMc(String jzzcMc) {
        this.jzzcMc = jzzcMc;
    }

    public String getSfsyjzzc() {
        return sfsyjzzc;
    }

    public void setSfsyjzzc(String sfsyjzzc) {
        this.sfsyjzzc = sfsyjzzc;
    }

    public String getBsrxm() {
        return bsrxm;
    }

    public void setBsrxm(String bsrxm) {
        this.bsrxm = bsrxm;
    }

    public String getDwlsgxDm() {
        return dwlsgxDm;
    }

    public void setDwlsgxDm(String dwlsgxDm) {
        this.dwlsgxDm = dwlsgxDm;
    }

    /**
     * Returns "" on a fresh instance, or else the last value given to setJmehj.
     */
    public String getJmehj() {
        return jmehj;
    }

    public String getJmsdm() {
        return jmsdm;
    }

    public void setJmsdm(String jmsdm) {
        this.jmsdm = jmsdm;
    }

    public String getJzbl() {
        return jzbl;
    }

    public void setJzbl(String jzbl) {
        this.jzbl = jzbl;
    }

    public String getSfzjlxDm() {
        return sfzjlxDm;
    }

    public void setSfzjlxDm(String sfzjlxDm) {
        this.sfzjlxDm = sfzjlxDm;
    }

    public String getSfzjzlDm() {
        return sfzjzlDm;
    }

    public void setSfzjzlDm(String sfzjzlDm) {
        this.sfzjzlDm = sfzjzlDm;
    }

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

    public String getSshy() {
        return sshy;
    }

    public void setSshy(String sshy) {
        this.sshy = sshy;
    }

    public String getSshyMc() {
        return sshyMc;
    }

    public void setSshyMc(String sshyMc) {
        this.sshyMc = sshyMc;
    }

    public String getSsjmxzDm() {
        return ssjmxzDm;
    }

    public void setSsjmxzDm(String ssjmxzDm) {
        this.ssjmxzDm = ssjmxzDm;
    }

    public String getSsjmxzMc() {
        return ssjmxzMc;
    }

    public void setSsjmxzMc(String ssjmxzMc) {
        this.ssjmxzMc = ssjmxzMc;
    }

    /**
     * tbrq is independent of sbrq; setting one never touches the other.
     */
    public String getTbrq() {
        return tbrq;
    }

    public void setTbrq(String tbrq) {
        this.tbrq = tbrq;
    }

    /**
     * xgmjzzcBz and xgmjzzcText are separate, so a flag set here does not change the text returned
     * below.
     */
    public String getXgmjzzcBz() {
        return xgmjzzcBz;
    }

    public void setXgmjzzcBz(String xgmjzzcBz) {
        this.xgmjzzcBz = xgmjzzcBz;
    }

    public String getXgmjzzcText() {
        return xgmjzzcText;
    }

    public void setXgmjzzcText(String xgmjzzcText) {
        this.xgmjzzcText = xgmjzzcText;
    }

    public String getXzqhszDm() {
        return xzqhszDm;
    }

    public void setXzqhszDm(String xzqhszDm) {
        this.xzqhszDm = xzqhszDm;
    }

    public String getZgswskfjDm() {
        return zgswskfjDm;
    }

    public void setZgswskfjDm(String zgswskfjDm) {
        this.zgswskfjDm = zgswskfjDm;
    }

    public String getZjhm() {
        return zjhm;
    }

    public void setZjhm(String zjhm) {
        this.zjhm = zjhm;
    }

    public String getZjzlDm() {
        return zjzlDm;
    }

    /**
     * Like the rest, this setter stores the value without trimming or checking it.
     */
    public void setZjzlDm(String zjzlDm) {
        this.zjzlDm = zjzlDm;
    }
}
