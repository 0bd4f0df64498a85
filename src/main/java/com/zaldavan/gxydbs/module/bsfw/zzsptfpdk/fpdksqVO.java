/*
 * Carries the fourteen string values of the form's application part, each read and written through
 * its own getter and setter with no checks or conversion. No field depends on another, so the
 * setters can be called in any order. The details screen later reads a fetched fpdkSqVO part as a
 * map rather than through this class, using the same names, such as qxq and qxz, as keys.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsptfpdk;

/**
 * Application part (fpdkSqVO) of a substitute-invoice pre-fill form, under the request's element names.
 */
public class fpdksqVO {

    /**
     * Each field starts as an empty string, so a getter returns "" rather than null for anything
     * never set; passing null to a setter does store null.
     */
    private String djxh = "";
    private String zgswskfjDm = "";
    private String jdxzDm = "";
    private String xzqhszDm = "";
    private String jmyy = "";
    private String jmslxDm = "";
    private String dkfplbDm = "";
    private String fplxDm = "";
    private String fybh = "";
    private String zjsrsfft = "";
    /**
     * qxq and qxz belong together: the details screen shows them as one 租赁期 row, qxq then " 至 "
     * then qxz, and only when qxq is present.
     */
    private String qxq = "";
    private String qxz = "";
    private String sfzczf = "";
    private String sqrq = "";

    public String getDjxh() {
        return djxh;
    }

    public void setDjxh(String djxh) {
        this.djxh = djxh;
    }

    public String getZgswskfjDm() {
        return zgswskfjDm;
    }

    public void setZgswskfjDm(String zgswskfjDm) {
        this.zgswskfjDm = zgswskfjDm;
    }

    public String getJdxzDm() {
        return jdxzDm;
    }

    public void setJdxzDm(String jdxzDm) {
        this.jdxzDm = jdxzDm;
    }

    public String getXzqhszDm() {
        return xzqhszDm;
    }

    public void setXzqhszDm(String xzqhszDm) {
        this.xzqhszDm = xzqhszDm;
    }

    public String getJmyy() {
        return jmyy;
    }

    public void setJmyy(String jmyy) {
        this.jmyy = jmyy;
    }

    public String getJmslxDm() {
        return jmslxDm;
    }

    public void setJmslxDm(String jmslxDm) {
        this.jmslxDm = jmslxDm;
    }

    public String getDkfplbDm() {
        return dkfplbDm;
    }

    public void setDkfplbDm(String dkfplbDm) {
        this.dkfplbDm = dkfplbDm;
    }

    public String getFplxDm() {
        return fplxDm;
    }

    public void setFplxDm(String fplxDm) {
        this.fplxDm = fplxDm;
    }

    public String getFybh() {
        return fybh;
    }

    public void setFybh(String fybh) {
        this.fybh = fybh;
    }

    public String getZjsrsfft() {
        return zjsrsfft;
    }

    public void setZjsrsfft(String zjsrsfft) {
        this.zjsrsfft = zjsrsfft;
    }

    public String getQxq() {
        return qxq;
    }

    public void setQxq(String qxq) {
        this.qxq = qxq;
    }

    public String getQxz() {
        return qxz;
    }

    public void setQxz(String qxz) {
        this.qxz = qxz;
    }

    public String getSfzczf() {
        return sfzczf;
    }

    public void setSfzczf(String sfzczf) {
        this.sfzczf = sfzczf;
    }

    public String getSqrq() {
        return sqrq;
    }

    public void setSqrq(String sqrq) {
        this.sqrq = sqrq;
    }
}
