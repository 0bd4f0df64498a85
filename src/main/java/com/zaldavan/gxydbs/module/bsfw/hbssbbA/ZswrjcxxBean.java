/*
 * Serializable holder for one row of seventeen string fields, with an empty constructor, an
 * all-fields constructor, a setter and getter per field, and a toString that lists every field. No
 * value is parsed, checked or derived from another; numeric-looking fields such as dwse, yjje,
 * jmje and ybtse are kept as the exact strings supplied, and any unset field stays null. Fields
 * are package-private, so code in the same package may bypass the accessors.
 */
package com.zaldavan.gxydbs.module.bsfw.hbssbbA;

import java.io.Serializable;

/**
 * Serializable, so a whole row can be passed in a Bundle or Intent extra by Java serialization.
 */
public class ZswrjcxxBean implements Serializable{
    /**
     * The first eleven fields come first in the constructor, then zspm through yf, matching this
     * declaration order.
     */
    String zssd;
    String jcfbs;
    String bzxz;
    String cbfbs;
    String cbtsxs;
    String bjcbxs;
    String cbzszhxs;
    String sybh;
    String pfkmc;
    String bzzzj;
    String bzzyj;

    String zspm;
    String dwse;
    String yjje;
    /**
     * The reduced amount here is named jmje, so code writing a reduction into this bean must call
     * setJmje.
     */
    String jmje;
    String ybtse;
    String yf;

    /**
     * Prints fields as name='value' in declaration order; a null field appears as 'null', because
     * string concatenation turns null into that word.
     */
    @Override
    public String toString() {
        return "ZswrjcxxBean{" +
                "zssd='" + zssd + '\'' +
                ", jcfbs='" + jcfbs + '\'' +
                ", bzxz='" + bzxz + '\'' +
                ", cbfbs='" + cbfbs + '\'' +
                ", cbtsxs='" + cbtsxs + '\'' +
                ", bjcbxs='" + bjcbxs + '\'' +
                ", cbzszhxs='" + cbzszhxs + '\'' +
                ", sybh='" + sybh + '\'' +
                ", pfkmc='" + pfkmc + '\'' +
                ", bzzzj='" + bzzzj + '\'' +
                ", bzzyj='" + bzzyj + '\'' +
                ", zspm='" + zspm + '\'' +
                ", dwse='" + dwse + '\'' +
                ", yjje='" + yjje + '\'' +
                ", jmje='" + jmje + '\'' +
                ", ybtse='" + ybtse + '\'' +
                ", yf='" + yf + '\'' +
                '}';
    }

    /**
     * Leaves every field null, so a row can be built empty and then filled through the setters.
     */
    public ZswrjcxxBean() {
    }

    /**
     * Takes all seventeen Strings by position in declaration order; since every parameter has the
     * same type, a misordered call compiles and silently puts values in the wrong fields.
     */
    public ZswrjcxxBean(String zssd, String jcfbs, String bzxz, String cbfbs, String cbtsxs, String bjcbxs, String cbzszhxs, String sybh, String pfkmc, String bzzzj, String bzzyj, String zspm, String dwse, String yjje, String jmje, String ybtse, String yf) {
        this.zssd = zssd;
        this.jcfbs = jcfbs;
        this.bzxz = bzxz;
        this.cbfbs = cbfbs;
        this.cbtsxs = cbtsxs;
        this.bjcbxs = bjcbxs;
        this.cbzszhxs = cbzszhxs;
        this.sybh = sybh;
        this.pfkmc = pfkmc;
        this.bzzzj = bzzzj;
        this.bzzyj = bzzyj;
        this.zspm = zspm;
        this.dwse = dwse;
        this.yjje = yjje;
        this.jmje = jmje;
        this.ybtse = ybtse;
        this.yf = yf;
    }

    public String getZssd() {
        return zssd;
    }

    public void setZssd(String zssd) {
        this.zssd = zssd;
    }

    public String getJcfbs() {
        return jcfbs;
    }

    public void setJcfbs(String jcfbs) {
        this.jcfbs = jcfbs;
    }

    public String getBzxz() {
        return bzxz;
    }

    public void setBzxz(String bzxz) {
        this.bzxz = bzxz;
    }

    public String getCbfbs() {
        return cbfbs;
    }

    public void setCbfbs(String cbfbs) {
        this.cbfbs = cbfbs;
    }

    public String getCbtsxs() {
        return cbtsxs;
    }

    public void setCbtsxs(String cbtsxs) {
        this.cbtsxs = cbtsxs;
    }

    public String getBjcbxs() {
        return bjcbxs;
    }

    public void setBjcbxs(String bjcbxs) {
        this.bjcbxs = bjcbxs;
    }

    public String getCbzszhxs() {
        return cbzszhxs;
    }

    public void setCbzszhxs(String cbzszhxs) {
        this.cbzszhxs = cbzszhxs;
    }

    /**
     * From sybh on, each setter is placed before its getter, but each pair still reads and writes
     * only its own field.
     */
    public void setSybh(String sybh) {
        this.sybh = sybh;
    }

    public String getSybh() {
        return sybh;
    }

    public void setPfkmc(String pfkmc) {
        this.pfkmc = pfkmc;
    }

    public String getPfkmc() {
        return pfkmc;
    }

    public void setBzzzj(String bzzzj) {
        this.bzzzj = bzzzj;
    }

    public String getBzzzj() {
        return bzzzj;
    }

    public void setBzzyj(String bzzyj) {
        this.bzzyj = bzzyj;
    }

    public String getBzzyj() {
        return bzzyj;
    }

    public void setZspm(String zspm) {
        this.zspm = zspm;
    }

    public String getZspm() {
        return zspm;
    }

    public void setDwse(String dwse) {
        this.dwse = dwse;
    }

    public String getDwse() {
        return dwse;
    }

    public void setYjje(String yjje) {
        this.yjje = yjje;
    }

    public String getYjje() {
        return yjje;
    }

    public void setJmje(String jmje) {
        this.jmje = jmje;
    }

    public String getJmje() {
        return jmje;
    }

    /**
     * ybtse is stored as given and is never recomputed from yjje or jmje in this class, so callers
     * must keep those fields consistent themselves.
     */
    public void setYbtse(String ybtse) {
        this.ybtse = ybtse;
    }

    public String getYbtse() {
        return ybtse;
    }

    public void setYf(String yf) {
        this.yf = yf;
    }

    /**
     * yf is the last field in the constructor and in toString, so any new field has to be added to
     * both to keep them complete.
     */
    public String getYf() {
        return yf;
    }

}
