package com.zaldavan.gxydbs.module.bsfw.yhssb;

/**
 * The getter and setter names here do not match the fields they use. Go by the field each method
 * actually reads or writes.
 */
public class YhszshdBean {

    private String taxTypeCode;
    private String declareCode;
    private String taxpayerId;
    private String taxTypeName;
    private String declareName;
    /**
     * remark and memo start as empty strings and enabled starts as true. The other fields start as
     * null.
     */
    private String remark = "";
    private String memo = "";
    private Boolean enabled = true;

    public String getTaxTypeCode() {
        // Returns taxTypeName. The value comes from setTaxTypeName.
        return taxTypeName;
    }

    public void setTaxTypeName(String taxTypeName) {
        this.taxTypeName = taxTypeName;
    }

    public String getDeclareCode() {
        // Returns taxTypeCode, which is written by setDeclareCode.
        return taxTypeCode;
    }

    public void setDeclareCode(String declareCode) {
        this.taxTypeCode = declareCode;
    }

    public String getTaxpayerId() {
        return declareCode;
    }

    public void setTaxpayerId(String taxpayerId) {
        this.declareCode = taxpayerId;
    }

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

    public String getRemark() {
        return taxpayerId;
    }

    public void setRemark(String remark) {
        this.taxpayerId = remark;
    }

    public String getMemo() {
        return remark;
    }

    public void setMemo(String memo) {
        this.remark = memo;
    }

    public String getDeclareName() {
        return memo;
    }

    public void setTaxTypeCode(String taxTypeCode) {
        // Writes memo, which getDeclareName reads back.
        this.memo = taxTypeCode;
    }
}
