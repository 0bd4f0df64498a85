/*
 * Plain serializable record of twelve String fields that the row list in GtwrwxqFragment fills and
 * reads: codes set from server data, quantities and amounts typed or computed in a row, and a yf
 * value. Numbers stay as text, so readers parse them before doing arithmetic and store results
 * back as formatted strings; a null field means the value was never set. The same instance can sit
 * in the working list, a per-position cache and the removed-row list at once, so a setter call is
 * seen wherever the object is held.
 */
package com.zaldavan.gxydbs.module.bsfw.hbssbbA;

import java.io.Serializable;

public class GtswrjcxxBean implements Serializable {
    /**
     * Fields are package-private, so classes in this package can read or assign them without going
     * through the accessors.
     */
    String gtfwcsl;
    String gtfwccl;
    String gtfwczl;
    String ysgtfwpfl;
    String zspm;
    String zszm;
    String dwse;
    String yjje;
    String jmje;
    String jmxzDm;
    String ybtse;
    String yf;

    @Override
    public String toString() {
        // Prints every field in declaration order; a null field appears as the text null inside
        // the quotes.
        return "GtswrjcxxBean{" +
                "gtfwcsl='" + gtfwcsl + '\'' +
                ", gtfwccl='" + gtfwccl + '\'' +
                ", gtfwczl='" + gtfwczl + '\'' +
                ", ysgtfwpfl='" + ysgtfwpfl + '\'' +
                ", zspm='" + zspm + '\'' +
                ", zszm='" + zszm + '\'' +
                ", dwse='" + dwse + '\'' +
                ", yjje='" + yjje + '\'' +
                ", jmje='" + jmje + '\'' +
                ", jmxzDm='" + jmxzDm + '\'' +
                ", ybtse='" + ybtse + '\'' +
                ", yf='" + yf + '\'' +
                '}';
    }

    public GtswrjcxxBean() {
    }

    /**
     * Sets all twelve fields from arguments taken in declaration order; the no-argument
     * constructor leaves every field null instead.
     */
    public GtswrjcxxBean(String gtfwcsl, String gtfwccl, String gtfwczl, String ysgtfwpfl, String zspm, String zszm, String dwse, String yjje, String jmje, String jmxzDm, String ybtse, String yf) {
        this.gtfwcsl = gtfwcsl;
        this.gtfwccl = gtfwccl;
        this.gtfwczl = gtfwczl;
        this.ysgtfwpfl = ysgtfwpfl;
        this.zspm = zspm;
        this.zszm = zszm;
        this.dwse = dwse;
        this.yjje = yjje;
        this.jmje = jmje;
        this.jmxzDm = jmxzDm;
        this.ybtse = ybtse;
        this.yf = yf;
    }

    public String getGtfwcsl() {
        return gtfwcsl;
    }

    public void setGtfwcsl(String gtfwcsl) {
        this.gtfwcsl = gtfwcsl;
    }

    public String getGtfwccl() {
        return gtfwccl;
    }

    public void setGtfwccl(String gtfwccl) {
        this.gtfwccl = gtfwccl;
    }

    public String getGtfwczl() {
        return gtfwczl;
    }

    public void setGtfwczl(String gtfwczl) {
        this.gtfwczl = gtfwczl;
    }

    public String getYsgtfwpfl() {
        return ysgtfwpfl;
    }

    public void setYsgtfwpfl(String ysgtfwpfl) {
        this.ysgtfwpfl = ysgtfwpfl;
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

    public String getJmje() {
        return jmje;
    }

    public void setJmje(String jmje) {
        this.jmje = jmje;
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
