/*
 * Holds fifteen string values for one row of a form, all set together through the constructor and
 * then read or replaced one at a time through getters and setters. It implements Serializable, so
 * instances can go through Java serialization. Every field is a String, so amounts, areas and
 * codes are stored as text and any parsing is left to the code that reads them.
 */
package com.zaldavan.gxydbs.module.bsfw.gdzyssb;

import java.io.Serializable;

public class GdzysBean implements Serializable{

    private String zspm;
    private String zszm;
    private String jsmj;
    private String jiansmj;
    private String msmj;
    private String sysl;
    private String jzse;
    private String jmxz;
    private String jmse;
    private String msse;
    private String yjse;
    private String yinjse;
    private String xs;
    private String jmxzdm;
    private String jze;

    public String getXs() {
        return xs;
    }

    public void setXs(String xs) {
        this.xs = xs;
    }

    @Override
    public String toString() {
        return "GdzysBean{" +
                "zspm='" + zspm + '\'' +
                ", zszm='" + zszm + '\'' +
                ", jsmj='" + jsmj + '\'' +
                ", jiansmj='" + jiansmj + '\'' +
                ", msmj='" + msmj + '\'' +
                ", sysl='" + sysl + '\'' +
                ", jzse='" + jzse + '\'' +
                ", jmxz='" + jmxz + '\'' +
                ", jsse='" + jmse + '\'' +
                ", msse='" + msse + '\'' +
                ", yjse='" + yjse + '\'' +
                ", yinjse='" + yinjse + '\'' +
                '}';
    }

    /**
     * The argument order differs from the field order: jmxzdm comes between jmxz and jsse, and xs
     * and jze come last. No argument is checked, so a null is stored as it is.
     */
    public GdzysBean(String zspm, String zszm, String jsmj, String jiansmj, String msmj, String sysl, String jzse, String jmxz,String jmxzdm, String jsse, String msse, String yjse, String yinjse, String xs,String jze) {
        this.zspm = zspm;
        this.zszm = zszm;
        this.jsmj = jsmj;
        this.jiansmj = jiansmj;
        this.msmj = msmj;
        this.sysl = sysl;
        this.jzse = jzse;
        this.jmxz = jmxz;
        // The argument named jsse is the value that getJmse and setJmse work with; there is no
        // jsse field.
        this.jmse = jsse;
        this.msse = msse;
        this.yjse = yjse;
        this.yinjse = yinjse;
        this.xs =xs;
        this.jmxzdm =jmxzdm;
        this.jze =jze;

    }

    public String getJze() {
        return jze;
    }

    public void setJze(String jze) {
        this.jze = jze;
    }

    public String getZspm() {
        return zspm;
    }

    public void setZspm(String zspm) {
        this.zspm = zspm;
    }

    public String getJsmj() {
        return jsmj;
    }

    public void setJsmj(String jsmj) {
        this.jsmj = jsmj;
    }

    public String getJiansmj() {
        return jiansmj;
    }

    public void setJiansmj(String jiansmj) {
        this.jiansmj = jiansmj;
    }

    public String getMsmj() {
        return msmj;
    }

    public void setMsmj(String msmj) {
        this.msmj = msmj;
    }

    public String getSysl() {
        return sysl;
    }

    public void setSysl(String sysl) {
        this.sysl = sysl;
    }

    public String getJzse() {
        return jzse;
    }

    public void setJzse(String jzse) {
        this.jzse = jzse;
    }

    public String getJmse() {
        return jmse;
    }

    public void setJmse(String jmse) {
        this.jmse = jmse;
    }

    public String getJmxz() {
        return jmxz;
    }

    public void setJmxz(String jmxz) {
        this.jmxz = jmxz;
    }

    public String getMsse() {
        return msse;
    }

    public void setMsse(String msse) {
        this.msse = msse;
    }

    public String getYjse() {
        return yjse;
    }

    public void setYjse(String yjse) {
        this.yjse = yjse;
    }

    public String getYinjse() {
        return yinjse;
    }

    public void setYinjse(String yinjse) {
        this.yinjse = yinjse;
    }

    public String getZszm() {
        return zszm;
    }

    public void setZszm(String zszm) {
        this.zszm = zszm;
    }

    public String getJmxzdm() {
        return jmxzdm;
    }

    public void setJmxzdm(String jmxzdm) {
        this.jmxzdm = jmxzdm;
    }

}
