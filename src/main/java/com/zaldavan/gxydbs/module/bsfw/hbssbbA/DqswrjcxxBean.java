/*
 * Holds one row as mutable strings, with a getter and setter per field and no parsing, checking or
 * conversion, so numbers and codes stay as text exactly as they were set. Because the class
 * implements Serializable and all its fields are Strings, an instance can be put whole into a
 * Bundle or an Intent extra.
 */
package com.zaldavan.gxydbs.module.bsfw.hbssbbA;

import java.io.Serializable;

/**
 * One air or water pollutant row of the environmental protection tax return (outlet, tax item,
 * discharge amounts, pollution equivalents and tax). Every field is a String, as in the other
 * pollutant beans of this form.
 */
public class DqswrjcxxBean implements Serializable {
    /**
     * The fields have no initial value, so each stays null until it is set. They have package
     * access, so classes in this package can read or write them directly without the accessors,
     * and a change to a setter does not cover those uses.
     */
    String sybh;
    String pfkmc;
    String zspm;
    String zszm;
    String zywrwlbDm;
    String fqpfl;
    String wrdls;
    String wrdlz;
    String scndz;
    String zxndz;
    String zxbz;
    String pwxs;
    String cwxs;
    String wrwdw;
    String wrwpfl;
    String wrwpfljsffDm;
    String jsjs;
    String dwse;
    String yjje;
    String jmse;
    String jmxzDm;
    String ybtse;
    /**
     * A field added here also needs its own getter and setter to be reachable from outside the
     * package.
     */
    String yf;

    /**
     * Every accessor below only returns or stores its field, so a null that is set comes back as
     * null, not as an empty string.
     */
    public String getSybh() {
        return sybh;
    }

    public void setSybh(String sybh) {
        this.sybh = sybh;
    }

    public String getPfkmc() {
        return pfkmc;
    }

    public void setPfkmc(String pfkmc) {
        this.pfkmc = pfkmc;
    }

    public String getZspm() {
        return zspm;
    }

    public void setZspm(String zspm) {
        this.zspm = zspm;
    }

    public String getZszm() {
        return zszm;
    }

    public void setZszm(String zszm) {
        this.zszm = zszm;
    }

    public String getZywrwlbDm() {
        return zywrwlbDm;
    }

    public void setZywrwlbDm(String zywrwlbDm) {
        this.zywrwlbDm = zywrwlbDm;
    }

    public String getFqpfl() {
        return fqpfl;
    }

    public void setFqpfl(String fqpfl) {
        this.fqpfl = fqpfl;
    }

    public String getWrdls() {
        return wrdls;
    }

    public void setWrdls(String wrdls) {
        this.wrdls = wrdls;
    }

    public String getWrdlz() {
        return wrdlz;
    }

    public void setWrdlz(String wrdlz) {
        this.wrdlz = wrdlz;
    }

    public String getScndz() {
        return scndz;
    }

    public void setScndz(String scndz) {
        this.scndz = scndz;
    }

    public String getZxndz() {
        return zxndz;
    }

    public void setZxndz(String zxndz) {
        this.zxndz = zxndz;
    }

    public String getZxbz() {
        return zxbz;
    }

    public void setZxbz(String zxbz) {
        this.zxbz = zxbz;
    }

    public String getPwxs() {
        return pwxs;
    }

    public void setPwxs(String pwxs) {
        this.pwxs = pwxs;
    }

    public String getCwxs() {
        return cwxs;
    }

    public void setCwxs(String cwxs) {
        this.cwxs = cwxs;
    }

    public String getWrwdw() {
        return wrwdw;
    }

    public void setWrwdw(String wrwdw) {
        this.wrwdw = wrwdw;
    }

    public String getWrwpfl() {
        return wrwpfl;
    }

    public void setWrwpfl(String wrwpfl) {
        this.wrwpfl = wrwpfl;
    }

    public String getWrwpfljsffDm() {
        return wrwpfljsffDm;
    }

    public void setWrwpfljsffDm(String wrwpfljsffDm) {
        this.wrwpfljsffDm = wrwpfljsffDm;
    }

    public String getJsjs() {
        return jsjs;
    }

    public void setJsjs(String jsjs) {
        this.jsjs = jsjs;
    }

    public String getDwse() {
        return dwse;
    }

    public void setDwse(String dwse) {
        this.dwse = dwse;
    }

    public String getYjje() {
        return yjje;
    }

    public void setYjje(String yjje) {
        this.yjje = yjje;
    }

    public String getJmse() {
        return jmse;
    }

    public void setJmse(String jmse) {
        this.jmse = jmse;
    }

    public String getJmxzDm() {
        return jmxzDm;
    }

    public void setJmxzDm(String jmxzDm) {
        this.jmxzDm = jmxzDm;
    }

    public String getYbtse() {
        return ybtse;
    }

    public void setYbtse(String ybtse) {
        this.ybtse = ybtse;
    }

    public String getYf() {
        return yf;
    }

    public void setYf(String yf) {
        this.yf = yf;
    }
}
