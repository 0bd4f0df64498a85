/*
 * Holds a flat set of form values, every one a String, for other code to fill through setters and
 * read back through getters. The class does no arithmetic, parsing or validation, so any rule
 * linking one field to another must live in the callers. Most fields come in pairs that share a
 * stem and end in Bq and Lj. Some have only the Lj form. A few break the suffix pattern
 * altogether. Each accessor reads or writes exactly one field, and a new instance starts with
 * every field null.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.entities;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure. Adding,
 * removing or renaming a field changes that value, and instances serialized before the change will
 * then fail to deserialize.
 */
public class SbQysdsczzsyjdsbQcsVO implements Serializable {
    /**
     * Each Bq field and its Lj partner are independent fields. Setting one never updates the
     * other, and nothing checks that they agree, so a caller that fills only jmsdseBq leaves
     * jmsdseLj null.
     */
    private String jmsdseBq;
    private String jmsdseLj;
    /**
     * fpbl has no Bq or Lj suffix and is stored separately from fzjgfpblBq and fzjgfpblLj. All
     * three must be set on their own.
     */
    private String fpbl;
    private String fzjgfpblBq;
    private String fzjgfpblLj;
    private String fzjgfpsdseBq;
    private String fzjgfpsdseLj;
    private String fzjgyftsdseBq;
    private String fzjgyftsdseLj;
    /**
     * This field and zjgycxfjjgyftsdseljje end in lowercase "bqje" and "ljje" rather than "Bq" and
     * "Lj". Code that finds pairs by the Bq/Lj suffix will not match them.
     */
    private String zjgycxfjjgyftsdsebqje;
    private String zjgycxfjjgyftsdseljje;
    private String czjzfpsdseBq;
    private String czjzfpsdseLj;
    private String yqnddjzbqdjsdseBq;
    private String yqnddjzbqdjsdseLj;
    private String gdzcjszjkctjeBq;
    private String gdzcjszjkctjeLj;
    private String byjynsdseBq;
    private String byjynsdseLj;
    private String byjsjynsdseBq;
    private String byjsjynsdseLj;
    private String byjswjgqdyjsdseBq;
    private String byjswjgqdyjsdseLj;
    private String mbyqndksBq;
    private String mbyqndksLj;
    /**
     * From here the run of jzmzynssdeLj, mssrLj and bzssrLj has only an Lj field, with no Bq field
     * under the same stem in this class.
     */
    private String jzmzynssdeLj;
    private String lrzeBq;
    private String lrzeLj;
    private String mssrLj;
    private String bzssrLj;
    private String bzssrhsjjmynssdeBq;
    private String bzssrhsjjmynssdeLj;
    private String yysrBq;
    private String yysrLj;
    private String yycbBq;
    private String yycbLj;
    private String tdywjsdynssdeBq;
    private String tdywjsdynssdeLj;
    private String byjynssdeBq;
    private String byjynssdeLj;
    private String tdywyjzsdseBq;
    private String tdywyjzsdseLj;
    /**
     * sfsyxxwlqy has no suffix and takes any string. Which values count as a valid flag is left to
     * the code that sets or reads it.
     */
    private String sfsyxxwlqy;
    private String slBq;
    private String slLj;
    private String sjlreBq;
    private String sjlreLj;
    /**
     * The fields from asnpjeXxwlqyjmsdseLj through ybtsdseLj exist only in the Lj form, apart from
     * the synsndynssdeLj/ynsdseBq/ynsdseLj group, where ynsdseBq also exists.
     */
    private String asnpjeXxwlqyjmsdseLj;
    private String synsndynssdeLj;
    private String ynsdseBq;
    private String ynsdseLj;
    private String asnpjeyjSlLj;
    private String xxwlqyjmsdseLj;
    private String sjyyjsdseLj;
    private String byjsjybtsdseLj;
    private String ybtsdseLj;
    /**
     * zjgljyftdsdse has no suffix and sits beside zjgljyftdsdseBq. There is no zjgljyftdsdseLj, so
     * the unsuffixed field is the only partner the Bq field has.
     */
    private String zjgljyftdsdse;
    private String zjgljyftdsdseBq;
    private String zjgdlscjybmyftsdseBq;
    private String zjgdlscjybmyftsdseLj;

    /**
     * Each getter returns the stored reference unchanged, which is null until the matching setter
     * has been called. The accessors are not declared in field order, so a field's getter and
     * setter may sit far from its declaration.
     */
    public String getByjynsdseBq() {
        return byjynsdseBq;
    }

    /**
     * Setters store whatever they receive, including null, an empty string or non-numeric text. A
     * caller that converts with new BigDecimal gets a NullPointerException on null and a
     * NumberFormatException on text such as "1,000.00".
     */
    public void setByjynsdseBq(String byjynsdseBq) {
        this.byjynsdseBq = byjynsdseBq;
    }

    public String getByjswjgqdyjsdseBq() {
        return byjswjgqdyjsdseBq;
    }

    public void setByjswjgqdyjsdseBq(String byjswjgqdyjsdseBq) {
        this.byjswjgqdyjsdseBq = byjswjgqdyjsdseBq;
    }

    public String getByjynssdeBq() {
        return byjynssdeBq;
    }

    public void setByjynssdeBq(String byjynssdeBq) {
        this.byjynssdeBq = byjynssdeBq;
    }

    public String getByjsjynsdseBq() {
        return byjsjynsdseBq;
    }

    public void setByjsjynsdseBq(String byjsjynsdseBq) {
        this.byjsjynsdseBq = byjsjynsdseBq;
    }

    public String getFzjgfpblBq() {
        return fzjgfpblBq;
    }

    public void setFzjgfpblBq(String fzjgfpblBq) {
        this.fzjgfpblBq = fzjgfpblBq;
    }

    public String getJmsdseBq() {
        return jmsdseBq;
    }

    public void setJmsdseBq(String jmsdseBq) {
        this.jmsdseBq = jmsdseBq;
    }

    public String getYycbBq() {
        return yycbBq;
    }

    public void setYycbBq(String yycbBq) {
        this.yycbBq = yycbBq;
    }

    public String getYqnddjzbqdjsdseBq() {
        return yqnddjzbqdjsdseBq;
    }

    public void setYqnddjzbqdjsdseBq(String yqnddjzbqdjsdseBq) {
        this.yqnddjzbqdjsdseBq = yqnddjzbqdjsdseBq;
    }

    public String getSlBq() {
        return slBq;
    }

    public void setSlBq(String slBq) {
        this.slBq = slBq;
    }

    public String getSjlreBq() {
        return sjlreBq;
    }

    public void setSjlreBq(String sjlreBq) {
        this.sjlreBq = sjlreBq;
    }

    public String getLrzeBq() {
        return lrzeBq;
    }

    public void setLrzeBq(String lrzeBq) {
        this.lrzeBq = lrzeBq;
    }

    public String getZjgljyftdsdseBq() {
        return zjgljyftdsdseBq;
    }

    public void setZjgljyftdsdseBq(String zjgljyftdsdseBq) {
        this.zjgljyftdsdseBq = zjgljyftdsdseBq;
    }

    public String getZjgdlscjybmyftsdseBq() {
        return zjgdlscjybmyftsdseBq;
    }

    public void setZjgdlscjybmyftsdseBq(String zjgdlscjybmyftsdseBq) {
        this.zjgdlscjybmyftsdseBq = zjgdlscjybmyftsdseBq;
    }

    public String getTdywjsdynssdeBq() {
        return tdywjsdynssdeBq;
    }

    public void setTdywjsdynssdeBq(String tdywjsdynssdeBq) {
        this.tdywjsdynssdeBq = tdywjsdynssdeBq;
    }

    public String getGdzcjszjkctjeBq() {
        return gdzcjszjkctjeBq;
    }

    public void setGdzcjszjkctjeBq(String gdzcjszjkctjeBq) {
        this.gdzcjszjkctjeBq = gdzcjszjkctjeBq;
    }

    public String getBzssrhsjjmynssdeBq() {
        return bzssrhsjjmynssdeBq;
    }

    public void setBzssrhsjjmynssdeBq(String bzssrhsjjmynssdeBq) {
        this.bzssrhsjjmynssdeBq = bzssrhsjjmynssdeBq;
    }

    public String getYysrBq() {
        return yysrBq;
    }

    public void setYysrBq(String yysrBq) {
        this.yysrBq = yysrBq;
    }

    public String getYnsdseBq() {
        return ynsdseBq;
    }

    public void setYnsdseBq(String ynsdseBq) {
        this.ynsdseBq = ynsdseBq;
    }

    public String getFzjgyftsdseBq() {
        return fzjgyftsdseBq;
    }

    public void setFzjgyftsdseBq(String fzjgyftsdseBq) {
        this.fzjgyftsdseBq = fzjgyftsdseBq;
    }

    public String getCzjzfpsdseBq() {
        return czjzfpsdseBq;
    }

    public void setCzjzfpsdseBq(String czjzfpsdseBq) {
        this.czjzfpsdseBq = czjzfpsdseBq;
    }

    public String getMbyqndksBq() {
        return mbyqndksBq;
    }

    public void setMbyqndksBq(String mbyqndksBq) {
        this.mbyqndksBq = mbyqndksBq;
    }

    public String getFzjgfpsdseBq() {
        return fzjgfpsdseBq;
    }

    public void setFzjgfpsdseBq(String fzjgfpsdseBq) {
        this.fzjgfpsdseBq = fzjgfpsdseBq;
    }

    public String getTdywyjzsdseBq() {
        return tdywyjzsdseBq;
    }

    public void setTdywyjzsdseBq(String tdywyjzsdseBq) {
        this.tdywyjzsdseBq = tdywyjzsdseBq;
    }

    /**
     * The property name here follows the lowercase "bqje" field name exactly. JavaBeans-based
     * mapping therefore exposes it as zjgycxfjjgyftsdsebqje, not as a Bq-suffixed name.
     */
    public String getZjgycxfjjgyftsdsebqje() {
        return zjgycxfjjgyftsdsebqje;
    }

    public void setZjgycxfjjgyftsdsebqje(String zjgycxfjjgyftsdsebqje) {
        this.zjgycxfjjgyftsdsebqje = zjgycxfjjgyftsdsebqje;
    }

    public String getFzjgfpblLj() {
        return fzjgfpblLj;
    }

    public void setFzjgfpblLj(String fzjgfpblLj) {
        this.fzjgfpblLj = fzjgfpblLj;
    }

    public String getJmsdseLj() {
        return jmsdseLj;
    }

    public void setJmsdseLj(String jmsdseLj) {
        this.jmsdseLj = jmsdseLj;
    }

    public String getYycbLj() {
        return yycbLj;
    }

    public void setYycbLj(String yycbLj) {
        this.yycbLj = yycbLj;
    }

    public String getYqnddjzbqdjsdseLj() {
        return yqnddjzbqdjsdseLj;
    }

    public void setYqnddjzbqdjsdseLj(String yqnddjzbqdjsdseLj) {
        this.yqnddjzbqdjsdseLj = yqnddjzbqdjsdseLj;
    }

    public String getSlLj() {
        return slLj;
    }

    public void setSlLj(String slLj) {
        this.slLj = slLj;
    }

    public String getSjlreLj() {
        return sjlreLj;
    }

    public void setSjlreLj(String sjlreLj) {
        this.sjlreLj = sjlreLj;
    }

    public String getAsnpjeXxwlqyjmsdseLj() {
        return asnpjeXxwlqyjmsdseLj;
    }

    public void setAsnpjeXxwlqyjmsdseLj(String asnpjeXxwlqyjmsdseLj) {
        this.asnpjeXxwlqyjmsdseLj = asnpjeXxwlqyjmsdseLj;
    }

    /**
     * This returns only the unsuffixed fpbl value. It does not read fzjgfpblBq or fzjgfpblLj.
     */
    public String getFpbl() {
        return fpbl;
    }

    public void setFpbl(String fpbl) {
        this.fpbl = fpbl;
    }

    public String getLrzeLj() {
        return lrzeLj;
    }

    public void setLrzeLj(String lrzeLj) {
        this.lrzeLj = lrzeLj;
    }

    /**
     * This reads the unsuffixed field, which is separate from zjgljyftdsdseBq. The two can hold
     * different values.
     */
    public String getZjgljyftdsdse() {
        return zjgljyftdsdse;
    }

    public void setZjgljyftdsdse(String zjgljyftdsdse) {
        this.zjgljyftdsdse = zjgljyftdsdse;
    }

    public String getBzssrLj() {
        return bzssrLj;
    }

    public void setBzssrLj(String bzssrLj) {
        this.bzssrLj = bzssrLj;
    }


    /**
     * zjgdlscjybmyftsdseLj is one of the few Lj fields whose Bq partner, zjgdlscjybmyftsdseBq, is
     * also declared. Each must still be set through its own setter.
     */
    public String getZjgdlscjybmyftsdseLj() {
        return zjgdlscjybmyftsdseLj;
    }

    public void setZjgdlscjybmyftsdseLj(String zjgdlscjybmyftsdseLj) {
        this.zjgdlscjybmyftsdseLj = zjgdlscjybmyftsdseLj;
    }

    public String getAsnpjeyjSlLj() {
        return asnpjeyjSlLj;
    }

    public void setAsnpjeyjSlLj(String asnpjeyjSlLj) {
        this.asnpjeyjSlLj = asnpjeyjSlLj;
    }

    public String getXxwlqyjmsdseLj() {
        return xxwlqyjmsdseLj;
    }

    public void setXxwlqyjmsdseLj(String xxwlqyjmsdseLj) {
        this.xxwlqyjmsdseLj = xxwlqyjmsdseLj;
    }

    public String getTdywjsdynssdeLj() {
        return tdywjsdynssdeLj;
    }

    public void setTdywjsdynssdeLj(String tdywjsdynssdeLj) {
        this.tdywjsdynssdeLj = tdywjsdynssdeLj;
    }

    public String getGdzcjszjkctjeLj() {
        return gdzcjszjkctjeLj;
    }

    public void setGdzcjszjkctjeLj(String gdzcjszjkctjeLj) {
        this.gdzcjszjkctjeLj = gdzcjszjkctjeLj;
    }

    public String getBzssrhsjjmynssdeLj() {
        return bzssrhsjjmynssdeLj;
    }

    public void setBzssrhsjjmynssdeLj(String bzssrhsjjmynssdeLj) {
        this.bzssrhsjjmynssdeLj = bzssrhsjjmynssdeLj;
    }

    public String getYysrLj() {
        return yysrLj;
    }

    public void setYysrLj(String yysrLj) {
        this.yysrLj = yysrLj;
    }

    public String getByjynsdseLj() {
        return byjynsdseLj;
    }

    public void setByjynsdseLj(String byjynsdseLj) {
        this.byjynsdseLj = byjynsdseLj;
    }

    /**
     * This returns the flag text as stored, with no conversion to a boolean. A comparison such as
     * equals against a literal is up to the caller and gives false when the field is null.
     */
    public String getSfsyxxwlqy() {
        return sfsyxxwlqy;
    }

    public void setSfsyxxwlqy(String sfsyxxwlqy) {
        this.sfsyxxwlqy = sfsyxxwlqy;
    }

    public String getByjsjybtsdseLj() {
        return byjsjybtsdseLj;
    }

    public void setByjsjybtsdseLj(String byjsjybtsdseLj) {
        this.byjsjybtsdseLj = byjsjybtsdseLj;
    }

    public String getYnsdseLj() {
        return ynsdseLj;
    }

    public void setYnsdseLj(String ynsdseLj) {
        this.ynsdseLj = ynsdseLj;
    }

    public String getMssrLj() {
        return mssrLj;
    }

    public void setMssrLj(String mssrLj) {
        this.mssrLj = mssrLj;
    }

    public String getFzjgyftsdseLj() {
        return fzjgyftsdseLj;
    }

    public void setFzjgyftsdseLj(String fzjgyftsdseLj) {
        this.fzjgyftsdseLj = fzjgyftsdseLj;
    }

    public String getCzjzfpsdseLj() {
        return czjzfpsdseLj;
    }

    public void setCzjzfpsdseLj(String czjzfpsdseLj) {
        this.czjzfpsdseLj = czjzfpsdseLj;
    }

    public String getJzmzynssdeLj() {
        return jzmzynssdeLj;
    }

    public void setJzmzynssdeLj(String jzmzynssdeLj) {
        this.jzmzynssdeLj = jzmzynssdeLj;
    }

    public String getMbyqndksLj() {
        return mbyqndksLj;
    }

    public void setMbyqndksLj(String mbyqndksLj) {
        this.mbyqndksLj = mbyqndksLj;
    }

    public String getByjswjgqdyjsdseLj() {
        return byjswjgqdyjsdseLj;
    }

    public void setByjswjgqdyjsdseLj(String byjswjgqdyjsdseLj) {
        this.byjswjgqdyjsdseLj = byjswjgqdyjsdseLj;
    }

    public String getFzjgfpsdseLj() {
        return fzjgfpsdseLj;
    }

    public void setFzjgfpsdseLj(String fzjgfpsdseLj) {
        this.fzjgfpsdseLj = fzjgfpsdseLj;
    }

    public String getSjyyjsdseLj() {
        return sjyyjsdseLj;
    }

    public void setSjyyjsdseLj(String sjyyjsdseLj) {
        this.sjyyjsdseLj = sjyyjsdseLj;
    }

    public String getSynsndynssdeLj() {
        return synsndynssdeLj;
    }

    public void setSynsndynssdeLj(String synsndynssdeLj) {
        this.synsndynssdeLj = synsndynssdeLj;
    }

    public String getTdywyjzsdseLj() {
        return tdywyjzsdseLj;
    }

    public void setTdywyjzsdseLj(String tdywyjzsdseLj) {
        this.tdywyjzsdseLj = tdywyjzsdseLj;
    }

    /**
     * This is the "ljje" counterpart of getZjgycxfjjgyftsdsebqje. It follows the same lowercase
     * naming and is just as independent of it.
     */
    public String getZjgycxfjjgyftsdseljje() {
        return zjgycxfjjgyftsdseljje;
    }

    public void setZjgycxfjjgyftsdseljje(String zjgycxfjjgyftsdseljje) {
        this.zjgycxfjjgyftsdseljje = zjgycxfjjgyftsdseljje;
    }

    /**
     * ybtsdseLj has no Bq partner in this class, so this getter is the only way to reach that
     * value.
     */
    public String getYbtsdseLj() {
        return ybtsdseLj;
    }

    public void setYbtsdseLj(String ybtsdseLj) {
        this.ybtsdseLj = ybtsdseLj;
    }

    public String getByjynssdeLj() {
        return byjynssdeLj;
    }

    public void setByjynssdeLj(String byjynssdeLj) {
        this.byjynssdeLj = byjynssdeLj;
    }

    /**
     * Setting byjsjynsdseLj leaves byjsjynsdseBq and the similarly named byjsjybtsdseLj untouched.
     * Every field here changes only through its own setter.
     */
    public String getByjsjynsdseLj() {
        return byjsjynsdseLj;
    }

    public void setByjsjynsdseLj(String byjsjynsdseLj) {
        this.byjsjynsdseLj = byjsjynsdseLj;
    }
}
