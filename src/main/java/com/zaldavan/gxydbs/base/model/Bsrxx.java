/*
 * Carries one person's identity fields as plain strings through getters and setters, with no
 * validation, defaults or links between the fields. A field that is never set stays null, and
 * toString prints every field.
 */
package com.zaldavan.gxydbs.base.model;

/**
 * Only the implicit no-argument constructor exists, so every field starts null and is filled
 * through the setters.
 */
public class Bsrxx {
    private String djxh; // -- 登记序号
    private String nsrsbh; // -- 纳税人识别号
    private String nsrmc; // -- 纳税人名称
    private String rysf; // -- 人员身份
    private String sfzjlxDm; // -- 身份证件类型代码
    private String sfzjlxMc; // -- 身份证件类型名称
    private String sfzjhm; // -- 身份证件号码
    private String bsrxm; // -- 办税人姓名

    public String getDjxh() {
        return djxh;
    }

    public void setDjxh(String djxh) {
        this.djxh = djxh;
    }

    public String getNsrsbh() {
        return nsrsbh;
    }

    public void setNsrsbh(String nsrsbh) {
        this.nsrsbh = nsrsbh;
    }

    public String getNsrmc() {
        return nsrmc;
    }

    public void setNsrmc(String nsrmc) {
        this.nsrmc = nsrmc;
    }

    public String getRysf() {
        return rysf;
    }

    public void setRysf(String rysf) {
        this.rysf = rysf;
    }

    public String getSfzjlxDm() {
        return sfzjlxDm;
    }

    /**
     * Nothing keeps sfzjlxDm and sfzjlxMc in step; each setter changes only its own field.
     */
    public void setSfzjlxDm(String sfzjlxDm) {
        this.sfzjlxDm = sfzjlxDm;
    }

    public String getSfzjlxMc() {
        return sfzjlxMc;
    }

    public void setSfzjlxMc(String sfzjlxMc) {
        this.sfzjlxMc = sfzjlxMc;
    }

    public String getSfzjhm() {
        return sfzjhm;
    }

    public void setSfzjhm(String sfzjhm) {
        this.sfzjhm = sfzjhm;
    }

    public String getBsrxm() {
        return bsrxm;
    }

    public void setBsrxm(String bsrxm) {
        this.bsrxm = bsrxm;
    }

    /**
     * Lists all eight fields in declaration order, each value inside single quotes, so a null
     * prints as 'null' and cannot be told apart from the string "null".
     */
    @Override
    public String toString() {
        return "Bsrxx{" +
                "djxh='" + djxh + '\'' +
                ", nsrsbh='" + nsrsbh + '\'' +
                ", nsrmc='" + nsrmc + '\'' +
                ", rysf='" + rysf + '\'' +
                ", sfzjlxDm='" + sfzjlxDm + '\'' +
                ", sfzjlxMc='" + sfzjlxMc + '\'' +
                ", sfzjhm='" + sfzjhm + '\'' +
                ", bsrxm='" + bsrxm + '\'' +
                '}';
    }
}
