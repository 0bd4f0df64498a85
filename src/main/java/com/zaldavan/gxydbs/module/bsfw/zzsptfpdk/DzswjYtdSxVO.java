/*
 * Data holder for an invoice record, with every value kept as a string. Each field starts as "",
 * so a getter returns null only if null was passed to its setter. Setters store the argument as
 * given, with no check on format or range. Four fields (taxpayerId, ytdNo, djxh and sxblztDm) have
 * a setter but no getter, so their values cannot be read back through this class.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsptfpdk;

public class DzswjYtdSxVO {
    private String taxpayerId = "";
    private String ytdNo = "";
    private String invoiceCode = "";
    private String invoiceNo = "";
    /**
     * Amount and tax amount are stored as text, so any arithmetic on them needs a parse first.
     */
    private String amount = "";
    private String taxAmount = "";
    private String buyerName = "";
    private String sellerName = "";
    private String issueDate = "";
    private String remark = "";
    private String status = "";
    /**
     * The fields from here down use abbreviated names. Like the ones above, each starts empty and
     * changes only through its setter.
     */
    private String djxh = "";
    private String sxblztDm = "";
    private String nsrmc = "";
    private String nsrsbh = "";
    private String sxbt = "";
    private String xzqhszDm = "";
    private String zgswskfjDm = "";
    private String dlrxm = "";
    private String dlrsfzjhm = "";

    public String getStatus() {
        return status;
    }

    public void setStatus(String s) {
        this.status = s;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String r) {
        this.remark = r;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String si) {
        this.issueDate = si;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String s) {
        this.buyerName = s;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(String string) {
        this.taxAmount = string;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String s) {
        this.invoiceNo = s;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceCode(String s) {
        this.invoiceCode = s;
    }

    /**
     * This setter and the three after it have no matching getter, so the values they store stay
     * inside the object.
     */
    public void setYtdNo(String string) {
        this.ytdNo = string;
    }

    public void setTaxpayerId(String s) {
        this.taxpayerId = s;
    }

    public void setDjxh(String djxh) {
        this.djxh = djxh;
    }

    public void setSxblztDm(String sxblztDm) {
        this.sxblztDm = sxblztDm;
    }

    public String getNsrmc() {
        return nsrmc;
    }

    public void setNsrmc(String nsrmc) {
        this.nsrmc = nsrmc;
    }

    public String getNsrsbh() {
        return nsrsbh;
    }

    public void setNsrsbh(String nsrsbh) {
        this.nsrsbh = nsrsbh;
    }

    public String getSxbt() {
        return sxbt;
    }

    public void setSxbt(String sxbt) {
        this.sxbt = sxbt;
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

    public String getDlrxm() {
        return dlrxm;
    }

    public void setDlrxm(String dlrxm) {
        this.dlrxm = dlrxm;
    }

    public String getDlrsfzjhm() {
        return dlrsfzjhm;
    }

    public void setDlrsfzjhm(String dlrsfzjhm) {
        this.dlrsfzjhm = dlrsfzjhm;
    }
}
