/*
 * Plain data holder filled through setters and read through getters. In the first block, accessor
 * names do not match the fields they use: each setter writes one field and a differently named
 * getter reads it back, so callers must pair calls by the field actually used. From zspm on, each
 * pair uses its own field.
 */
package com.zaldavan.gxydbs.module.bsfw.yhssb;

public class YhszshdBean {

    private String taxTypeCode;
    private String declareCode;
    private String taxpayerId;
    private String taxTypeName;
    private String declareName;
    /**
     * remark starts as an empty string, which getMemo returns until setMemo is called; memo
     * likewise backs getDeclareName until setTaxTypeCode is called.
     */
    private String remark = "";
    private String memo = "";
    /**
     * enabled defaults to true and is read and written only through getEnabled and setEnabled.
     */
    private Boolean enabled = true;

    // 核定信息的栏目：征收品目、核定税额、核定比例、税率、已缴税额、预缴余额、减免性质、计税金额方式、可编辑
    private String zspm;
    private String hdse;
    private String hdbl;
    private String sl;
    private String yjse;
    private String yjye;
    private String jmxzDm;
    private String jmxzMc;
    /**
     * Boxed and null until set, so unboxing getJsjeMode() or getEditable() to a boolean before the
     * matching setter runs throws NullPointerException.
     */
    private Boolean jsjeMode;
    private Boolean editable;

    /**
     * Returns taxTypeName, the value last given to setTaxTypeName.
     */
    public String getTaxTypeCode() {
        return taxTypeName;
    }

    public void setTaxTypeName(String taxTypeName) {
        this.taxTypeName = taxTypeName;
    }

    /**
     * Returns taxTypeCode, which only setDeclareCode writes.
     */
    public String getDeclareCode() {
        return taxTypeCode;
    }

    public void setDeclareCode(String declareCode) {
        this.taxTypeCode = declareCode;
    }

    /**
     * Returns declareCode, which only setTaxpayerId writes.
     */
    public String getTaxpayerId() {
        return declareCode;
    }

    public void setTaxpayerId(String taxpayerId) {
        this.declareCode = taxpayerId;
    }

    /**
     * Returns declareName, the value last given to setDeclareName.
     */
    public String getTaxTypeName() {
        return declareName;
    }

    public void setDeclareName(String declareName) {
        this.declareName = declareName;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns taxpayerId, which only setRemark writes; null until then.
     */
    public String getRemark() {
        return taxpayerId;
    }

    public void setRemark(String remark) {
        this.taxpayerId = remark;
    }

    /**
     * Returns remark, which only setMemo writes; an empty string until then.
     */
    public String getMemo() {
        return remark;
    }

    public void setMemo(String memo) {
        this.remark = memo;
    }

    /**
     * Returns memo, which only setTaxTypeCode writes; an empty string until then.
     */
    public String getDeclareName() {
        return memo;
    }

    public void setTaxTypeCode(String taxTypeCode) {
        this.memo = taxTypeCode;
    }

    public String getZspm() {
        return zspm;
    }

    public void setZspm(String zspm) {
        this.zspm = zspm;
    }

    public String getHdse() {
        return hdse;
    }

    public void setHdse(String hdse) {
        this.hdse = hdse;
    }

    public String getHdbl() {
        return hdbl;
    }

    public void setHdbl(String hdbl) {
        this.hdbl = hdbl;
    }

    public String getSl() {
        return sl;
    }

    public void setSl(String sl) {
        this.sl = sl;
    }

    public String getYjse() {
        return yjse;
    }

    public void setYjse(String yjse) {
        this.yjse = yjse;
    }

    public String getYjye() {
        return yjye;
    }

    public void setYjye(String yjye) {
        this.yjye = yjye;
    }

    public String getJmxzDm() {
        return jmxzDm;
    }

    public void setJmxzDm(String jmxzDm) {
        this.jmxzDm = jmxzDm;
    }

    public String getJmxzMc() {
        return jmxzMc;
    }

    public Boolean getJsjeMode() {
        return jsjeMode;
    }

    public void setJsjeMode(Boolean jsjeMode) {
        this.jsjeMode = jsjeMode;
    }

    public Boolean getEditable() {
        return editable;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
    }

    public void setJmxzMc(String jmxzMc) {
        this.jmxzMc = jmxzMc;
    }
}
