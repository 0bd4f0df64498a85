/*
 * Serializable holder of six string values, with an empty constructor, a constructor taking all
 * six, and a getter and setter for each field.
 */
package com.zaldavan.gxydbs.module.bsfw.wcjyhdqksb;

import java.io.Serializable;

public class WcjyhdqkjnskBean implements Serializable {

    /**
     * Fields have package access, so same-package code can use them directly; no toString is
     * defined, so printing shows only the default Object form.
     */
    String wspzzl;
    String wspzzg;
    String wspzhm;
    String zsxm;
    String zspm;
    String se;

    /**
     * Parameters map to fields in declaration order, so call sites must pass wspzzl, wspzzg,
     * wspzhm, zsxm, zspm, se in that order.
     */
    public WcjyhdqkjnskBean(String wspzzl, String wspzzg, String wspzhm, String zsxm, String zspm, String se) {
        this.wspzzl = wspzzl;
        this.wspzzg = wspzzg;
        this.wspzhm = wspzhm;
        this.zsxm = zsxm;
        this.zspm = zspm;
        this.se = se;
    }

    public WcjyhdqkjnskBean() {
    }

    public String getWspzzl() {
        return wspzzl;
    }

    public void setWspzzl(String wspzzl) {
        this.wspzzl = wspzzl;
    }

    public String getWspzzg() {
        return wspzzg;
    }

    public void setWspzzg(String wspzzg) {
        this.wspzzg = wspzzg;
    }

    public String getWspzhm() {
        return wspzhm;
    }

    public void setWspzhm(String wspzhm) {
        this.wspzhm = wspzhm;
    }

    public String getZsxm() {
        return zsxm;
    }

    public void setZsxm(String zsxm) {
        this.zsxm = zsxm;
    }

    public String getSe() {
        return se;
    }

    public void setSe(String se) {
        this.se = se;
    }

    public String getZspm() {
        return zspm;
    }

    public void setZspm(String zspm) {
        this.zspm = zspm;
    }
}
