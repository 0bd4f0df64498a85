/*
 * Holds 21 String properties in a Serializable bean, each with a plain getter and setter and
 * nothing else: there is only the default constructor, no validation and no derived value. No
 * serialVersionUID is declared, so the serialization runtime computes one from the class shape.
 * Adding, removing or renaming a field therefore changes it, and instances serialized before such
 * a change will not deserialize.
 */
package com.zaldavan.gxydbs.module.bsfw.kqsyfyjsbb.entity;

import java.io.Serializable;

/**
 * 申报
 */

public class KqsyfyjBean implements Serializable {
    /**
     * No field is typed as a number or a date, so any parsing, arithmetic or formatting is left to
     * the code that fills or reads the bean. A field that is never set stays null.
     */
    private String yqtmc;
    private String yfcpmc;
    private String cpxssxrq;
    private String zyzmc;
    private String dhhm;
    private String yzbm;
    private String khyh;
    private String zh;
    private String dz;
    private String bnyyqjhzcl;
    private String syfl;
    private String bnyjyjnkqsyf;
    private String bqcjzkqsyfyyqxsl;
    private String bqcyyjkqsyfsl;
    private String bqdksndjkqsyfsl;
    private String bqbjsnsjkqsyfsl;
    private String dj;
    private String bqsjyjkqsyfje;
    private String xsfykce;
    private String yrkje;
    private String bqsjyjkqsyfsl;

    /**
     * Every accessor stores or returns the reference exactly as given, with no trimming, null
     * check or default. Callers therefore see null and an empty string as distinct values.
     */
    public String getBqsjyjkqsyfsl() {
        return bqsjyjkqsyfsl;
    }

    public void setBqsjyjkqsyfsl(String bqsjyjkqsyfsl) {
        this.bqsjyjkqsyfsl = bqsjyjkqsyfsl;
    }

    public String getYqtmc() {
        return yqtmc;
    }

    public void setYqtmc(String yqtmc) {
        this.yqtmc = yqtmc;
    }

    public String getYfcpmc() {
        return yfcpmc;
    }

    public void setYfcpmc(String yfcpmc) {
        this.yfcpmc = yfcpmc;
    }

    public String getCpxssxrq() {
        return cpxssxrq;
    }

    public void setCpxssxrq(String cpxssxrq) {
        this.cpxssxrq = cpxssxrq;
    }

    public String getZyzmc() {
        return zyzmc;
    }

    public void setZyzmc(String zyzmc) {
        this.zyzmc = zyzmc;
    }

    public String getDhhm() {
        return dhhm;
    }

    public void setDhhm(String dhhm) {
        this.dhhm = dhhm;
    }

    public String getYzbm() {
        return yzbm;
    }

    public void setYzbm(String yzbm) {
        this.yzbm = yzbm;
    }

    public String getKhyh() {
        return khyh;
    }

    public void setKhyh(String khyh) {
        this.khyh = khyh;
    }

    public String getZh() {
        return zh;
    }

    public void setZh(String zh) {
        this.zh = zh;
    }

    public String getDz() {
        return dz;
    }

    public void setDz(String dz) {
        this.dz = dz;
    }

    public String getBnyyqjhzcl() {
        return bnyyqjhzcl;
    }

    public void setBnyyqjhzcl(String bnyyqjhzcl) {
        this.bnyyqjhzcl = bnyyqjhzcl;
    }

    public String getSyfl() {
        return syfl;
    }

    public void setSyfl(String syfl) {
        this.syfl = syfl;
    }

    public String getBnyjyjnkqsyf() {
        return bnyjyjnkqsyf;
    }

    public void setBnyjyjnkqsyf(String bnyjyjnkqsyf) {
        this.bnyjyjnkqsyf = bnyjyjnkqsyf;
    }

    public String getBqcjzkqsyfyyqxsl() {
        return bqcjzkqsyfyyqxsl;
    }

    public void setBqcjzkqsyfyyqxsl(String bqcjzkqsyfyyqxsl) {
        this.bqcjzkqsyfyyqxsl = bqcjzkqsyfyyqxsl;
    }

    public String getBqcyyjkqsyfsl() {
        return bqcyyjkqsyfsl;
    }

    public void setBqcyyjkqsyfsl(String bqcyyjkqsyfsl) {
        this.bqcyyjkqsyfsl = bqcyyjkqsyfsl;
    }

    public String getBqdksndjkqsyfsl() {
        return bqdksndjkqsyfsl;
    }

    public void setBqdksndjkqsyfsl(String bqdksndjkqsyfsl) {
        this.bqdksndjkqsyfsl = bqdksndjkqsyfsl;
    }

    public String getBqbjsnsjkqsyfsl() {
        return bqbjsnsjkqsyfsl;
    }

    public void setBqbjsnsjkqsyfsl(String bqbjsnsjkqsyfsl) {
        this.bqbjsnsjkqsyfsl = bqbjsnsjkqsyfsl;
    }

    public String getDj() {
        return dj;
    }

    public void setDj(String dj) {
        this.dj = dj;
    }

    public String getBqsjyjkqsyfje() {
        return bqsjyjkqsyfje;
    }

    public void setBqsjyjkqsyfje(String bqsjyjkqsyfje) {
        this.bqsjyjkqsyfje = bqsjyjkqsyfje;
    }

    public String getXsfykce() {
        return xsfykce;
    }

    public void setXsfykce(String xsfykce) {
        this.xsfykce = xsfykce;
    }

    public String getYrkje() {
        return yrkje;
    }

    /**
     * Setters return void, so calls cannot be chained and each property needs its own statement. A
     * bean passed through a Bundle or stream keeps all 21 values because every field is a
     * serializable String.
     */
    public void setYrkje(String yrkje) {
        this.yrkje = yrkje;
    }
}
