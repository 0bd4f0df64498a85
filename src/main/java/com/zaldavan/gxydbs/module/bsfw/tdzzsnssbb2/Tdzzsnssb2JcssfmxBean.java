/*
 * Holds eleven cost amounts plus a total hj, each kept as entered text. It mirrors
 * Tdzzsnssb2GgptssfmxBean in shape, with plain getters and setters, "0" defaults and a quoted
 * toString. No code here computes hj, so whatever fills the amounts must also set the total. Being
 * Serializable, an instance can be put in a Bundle or Intent extra.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb2;

import java.io.Serializable;

public class Tdzzsnssb2JcssfmxBean implements Serializable {
    /**
     * Every entry defaults to "0", so an instance that was never edited prints and serializes as
     * zeros rather than nulls.
     */
    private String kfxqndl = "0";
    private String gsgczc = "0";
    private  String gdgczc = "0";
    private String gqgczc = "0";
    private String pwgczc = "0";
    private String phgczc = "0";
    private String txgczc = "0";
    private String zmgczc = "0";
    private String hwgczc = "0";
    private String lhfy = "0";
    private String  qtssgcfsdzc= "0";
    //合计
    private String hj = "0";

    public String getKfxqndl() {
        return kfxqndl;
    }

    public void setKfxqndl(String kfxqndl) {
        this.kfxqndl = kfxqndl;
    }

    public String getGsgczc() {
        return gsgczc;
    }

    public void setGsgczc(String gsgczc) {
        this.gsgczc = gsgczc;
    }

    public String getGdgczc() {
        return gdgczc;
    }

    public void setGdgczc(String gdgczc) {
        this.gdgczc = gdgczc;
    }

    public String getGqgczc() {
        return gqgczc;
    }

    public void setGqgczc(String gqgczc) {
        this.gqgczc = gqgczc;
    }

    public String getPwgczc() {
        return pwgczc;
    }

    public void setPwgczc(String pwgczc) {
        this.pwgczc = pwgczc;
    }

    public String getPhgczc() {
        return phgczc;
    }

    public void setPhgczc(String phgczc) {
        this.phgczc = phgczc;
    }

    public String getTxgczc() {
        return txgczc;
    }

    public void setTxgczc(String txgczc) {
        this.txgczc = txgczc;
    }

    public String getZmgczc() {
        return zmgczc;
    }

    public void setZmgczc(String zmgczc) {
        this.zmgczc = zmgczc;
    }

    public String getHwgczc() {
        return hwgczc;
    }

    public void setHwgczc(String hwgczc) {
        this.hwgczc = hwgczc;
    }

    public String getLhfy() {
        return lhfy;
    }

    public void setLhfy(String lhfy) {
        this.lhfy = lhfy;
    }

    public String getQtssgcfsdzc() {
        return qtssgcfsdzc;
    }

    public void setQtssgcfsdzc(String qtssgcfsdzc) {
        this.qtssgcfsdzc = qtssgcfsdzc;
    }

    /**
     * Not kept in step with the entries: it returns the default "0" until setHj is called.
     */
    public String getHj() {
        return hj;
    }

    /**
     * Stores the value as given, with no check that it equals the sum of the eleven entries.
     */
    public void setHj(String hj) {
        this.hj = hj;
    }

    /**
     * Prints all twelve fields in declaration order, each value wrapped in single quotes, for
     * logging.
     */
    @Override
    public String toString() {
        return "Tdzzsnssb2JcssfmxBean{" +
                "kfxqndl='" + kfxqndl + '\'' +
                ", gsgczc='" + gsgczc + '\'' +
                ", gdgczc='" + gdgczc + '\'' +
                ", gqgczc='" + gqgczc + '\'' +
                ", pwgczc='" + pwgczc + '\'' +
                ", phgczc='" + phgczc + '\'' +
                ", txgczc='" + txgczc + '\'' +
                ", zmgczc='" + zmgczc + '\'' +
                ", hwgczc='" + hwgczc + '\'' +
                ", lhfy='" + lhfy + '\'' +
                ", qtssgcfsdzc='" + qtssgcfsdzc + '\'' +
                ", hj='" + hj + '\'' +
                '}';
    }
}
