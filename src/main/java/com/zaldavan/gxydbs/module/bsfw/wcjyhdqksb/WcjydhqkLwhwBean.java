/*
 * Serializable holder of nine string values, with an empty constructor, a constructor taking all
 * nine, a getter and setter for each field, and a toString listing every field.
 */
package com.zaldavan.gxydbs.module.bsfw.wcjyhdqksb;

import java.io.Serializable;

public class WcjydhqkLwhwBean implements Serializable {

    /**
     * The fields carry no access modifier, so classes in the same package can read and write them
     * without the accessors.
     */
    String lwhwmc;
    String xssl;
    String xsyye;
    String jnsk;
    String syfpmc;
    String fpdm;
    String fpqshm;
    String fpzzhm;
    String fpfs;

    /**
     * Each value is quoted after its field name and a null field prints as 'null', so a bean with
     * only lwhwmc set to A begins WcjydhqkLwhwBean{lwhwmc='A', xssl='null'.
     */
    @Override
    public String toString() {
        return "WcjydhqkLwhwBean{" +
                "lwhwmc='" + lwhwmc + '\'' +
                ", xssl='" + xssl + '\'' +
                ", xsyye='" + xsyye + '\'' +
                ", jnsk='" + jnsk + '\'' +
                ", syfpmc='" + syfpmc + '\'' +
                ", fpdm='" + fpdm + '\'' +
                ", fpqshm='" + fpqshm + '\'' +
                ", fpzzhm='" + fpzzhm + '\'' +
                ", fpfs='" + fpfs + '\'' +
                '}';
    }

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public WcjydhqkLwhwBean() {
    }

    /**
     * Arguments are assigned in declaration order; since all are strings, swapping two at a call
     * site still compiles but stores them in the wrong fields.
     */
    public WcjydhqkLwhwBean(String lwhwmc, String xssl, String xsyye, String jnsk, String syfpmc, String fpdm, String fpqshm, String fpzzhm, String fpfs) {
        this.lwhwmc = lwhwmc;
        this.xssl = xssl;
        this.xsyye = xsyye;
        this.jnsk = jnsk;
        this.syfpmc = syfpmc;
        this.fpdm = fpdm;
        this.fpqshm = fpqshm;
        this.fpzzhm = fpzzhm;
        this.fpfs = fpfs;
    }

    public String getLwhwmc() {
        return lwhwmc;
    }

    public void setLwhwmc(String lwhwmc) {
        this.lwhwmc = lwhwmc;
    }

    public String getXssl() {
        return xssl;
    }

    public void setXssl(String xssl) {
        this.xssl = xssl;
    }

    public String getXsyye() {
        return xsyye;
    }

    public void setXsyye(String xsyye) {
        this.xsyye = xsyye;
    }

    public String getSyfpmc() {
        return syfpmc;
    }

    public void setSyfpmc(String syfpmc) {
        this.syfpmc = syfpmc;
    }

    public String getJnsk() {
        return jnsk;
    }

    public void setJnsk(String jnsk) {
        this.jnsk = jnsk;
    }

    public String getFpdm() {
        return fpdm;
    }

    public void setFpdm(String fpdm) {
        this.fpdm = fpdm;
    }

    public String getFpqshm() {
        return fpqshm;
    }

    public void setFpqshm(String fpqshm) {
        this.fpqshm = fpqshm;
    }

    public String getFpzzhm() {
        return fpzzhm;
    }

    public void setFpzzhm(String fpzzhm) {
        this.fpzzhm = fpzzhm;
    }

    public String getFpfs() {
        return fpfs;
    }

    public void setFpfs(String fpfs) {
        this.fpfs = fpfs;
    }



}
