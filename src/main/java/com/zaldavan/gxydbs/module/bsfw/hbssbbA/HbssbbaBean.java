/*
 * Serializable holder for one row of seventeen string fields, with an empty constructor, an
 * all-fields constructor, a getter and setter per field, and a toString that prints every field.
 * Nothing is validated or converted: every value, including ones that look numeric or date-like,
 * is kept as the exact string it was given, and any field not set stays null. Fields are
 * package-private, so code in this package can also read or write them directly without the
 * accessors.
 */
package com.zaldavan.gxydbs.module.bsfw.hbssbbA;

import java.io.Serializable;

/**
 * Implementing Serializable lets a whole row be carried in a Bundle or an Intent extra by Java
 * serialization.
 */
public class HbssbbaBean implements Serializable{

    /**
     * All fields are Strings, so amounts and codes keep the exact text they arrive with and any
     * parsing is left to whoever reads them.
     */
    String wrwpfljsff;
    String zspm;
    String zszm;
    String zxbz;
    String zxndz;
    String sybh;
    String pfkmc;
    String bqjme;
    String bqyje;
    String zywrwlbDm;
    String yxqq;
    String yxqz;
    String dqzt;
    String szt;
    String gtzt;
    String zyzt;
    String yf;


    /**
     * Prints each field as name='value' in declaration order; a null field shows as 'null',
     * because string concatenation turns null into that word.
     */
    @Override
    public String toString() {
        return "HbssbbaBean{" +
                "wrwpfljsff='" + wrwpfljsff + '\'' +
                ", zspm='" + zspm + '\'' +
                ", zszm='" + zszm + '\'' +
                ", zxbz='" + zxbz + '\'' +
                ", zxndz='" + zxndz + '\'' +
                ", sybh='" + sybh + '\'' +
                ", pfkmc='" + pfkmc + '\'' +
                ", bqjme='" + bqjme + '\'' +
                ", bqyje='" + bqyje + '\'' +
                ", zywrwlbDm='" + zywrwlbDm + '\'' +
                ", yxqq='" + yxqq + '\'' +
                ", yxqz='" + yxqz + '\'' +
                ", dqzt='" + dqzt + '\'' +
                ", szt='" + szt + '\'' +
                ", gtzt='" + gtzt + '\'' +
                ", zyzt='" + zyzt + '\'' +
                ", yf='" + yf + '\'' +
                '}';
    }

    /**
     * Leaves every field null, so a row can be built empty and then filled one field at a time
     * through the setters.
     */
    public HbssbbaBean() {
    }

    /**
     * Takes all seventeen values by position, in the same order the fields are declared; since
     * every parameter is a String, swapping two arguments still compiles and silently stores each
     * value in the wrong field.
     */
    public HbssbbaBean(String wrwpfljsff, String zspm, String zszm, String zxbz, String zxndz, String sybh, String pfkmc, String bqjme, String bqyje, String zywrwlbDm, String yxqq, String yxqz, String dqzt, String szt, String gtzt, String zyzt, String yf) {
        this.wrwpfljsff = wrwpfljsff;
        this.zspm = zspm;
        this.zszm = zszm;
        this.zxbz = zxbz;
        this.zxndz = zxndz;
        this.sybh = sybh;
        this.pfkmc = pfkmc;
        this.bqjme = bqjme;
        this.bqyje = bqyje;
        this.zywrwlbDm = zywrwlbDm;
        this.yxqq = yxqq;
        this.yxqz = yxqz;
        this.dqzt = dqzt;
        this.szt = szt;
        this.gtzt = gtzt;
        this.zyzt = zyzt;
        this.yf = yf;
    }

    public String getWrwpfljsff() {
        return wrwpfljsff;
    }

    public void setWrwpfljsff(String wrwpfljsff) {
        this.wrwpfljsff = wrwpfljsff;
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

    /**
     * The zxndz accessors sit before the zxbz ones, the reverse of the declaration order, but each
     * pair reads and writes only its own field.
     */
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

    public String getBqjme() {
        return bqjme;
    }

    public void setBqjme(String bqjme) {
        this.bqjme = bqjme;
    }

    public String getBqyje() {
        return bqyje;
    }

    public void setBqyje(String bqyje) {
        this.bqyje = bqyje;
    }

    /**
     * zywrwlbDm is stored as given, with no check against any list of allowed codes.
     */
    public String getZywrwlbDm() {
        return zywrwlbDm;
    }

    public void setZywrwlbDm(String zywrwlbDm) {
        this.zywrwlbDm = zywrwlbDm;
    }

    public String getYxqq() {
        return yxqq;
    }

    public void setYxqq(String yxqq) {
        this.yxqq = yxqq;
    }

    public String getYxqz() {
        return yxqz;
    }

    public void setYxqz(String yxqz) {
        this.yxqz = yxqz;
    }

    public String getDqzt() {
        return dqzt;
    }

    public void setDqzt(String dqzt) {
        this.dqzt = dqzt;
    }

    public String getSzt() {
        return szt;
    }

    public void setSzt(String szt) {
        this.szt = szt;
    }

    public String getGtzt() {
        return gtzt;
    }

    public void setGtzt(String gtzt) {
        this.gtzt = gtzt;
    }

    public String getZyzt() {
        return zyzt;
    }

    public void setZyzt(String zyzt) {
        this.zyzt = zyzt;
    }

    /**
     * yf is the last field in both the constructor and toString, so any new field has to be added
     * to both places to keep them complete.
     */
    public String getYf() {
        return yf;
    }

    public void setYf(String yf) {
        this.yf = yf;
    }
}
