/*
 * Serializable holder of seventeen string fields, each starting at "0", with a getter and setter
 * per field and a toString. Nothing in the class parses these strings or derives hj from the other
 * fields, so whatever a caller sets is stored and returned unchanged.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb2;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's shape; adding, removing or
 * retyping a field changes it, and data serialized before such a change no longer deserializes
 * into the new class.
 */
public class Tdzzsnssb2KcxmhzBean implements Serializable {
    /**
     * Every field, bz included, starts as "0" rather than null, so a fresh bean returns "0" from
     * every getter; no setter checks its argument, so null or an empty string can still be stored.
     */
    private String qdtdsyqszfdje = "0";
    private String fdckfcb = "0";
    private String tdzyjcqbcf = "0";
    private String jzazgcf = "0";
    private String jcssf = "0";
    private String ggptssf = "0";
    private String kfjjfy = "0";
    private String qqgcf = "0";
    private String fdckffy = "0";
    private String lxzc = "0";
    private String yzrfdcygdsj = "0";
    private String yys = "0";
    private String cswhjss = "0";
    private String jyfjs = "0";
    private String czbgddjjkcs = "0";
    /**
     * hj is a plain field like the rest: changing any other field leaves it as it was until a
     * caller sets it again.
     */
    private String hj = "0";
    private String bz = "0";

    /**
     * Lists all seventeen fields in declaration order, each in single quotes; a field set to null
     * prints as 'null'.
     */
    @Override
    public String toString() {
        return "Tdzzsnssb2KcxmhzBean{" +
                "qdtdsyqszfdje='" + qdtdsyqszfdje + '\'' +
                ", fdckfcb='" + fdckfcb + '\'' +
                ", tdzyjcqbcf='" + tdzyjcqbcf + '\'' +
                ", jzazgcf='" + jzazgcf + '\'' +
                ", jcssf='" + jcssf + '\'' +
                ", ggptssf='" + ggptssf + '\'' +
                ", kfjjfy='" + kfjjfy + '\'' +
                ", qqgcf='" + qqgcf + '\'' +
                ", fdckffy='" + fdckffy + '\'' +
                ", lxzc='" + lxzc + '\'' +
                ", yzrfdcygdsj='" + yzrfdcygdsj + '\'' +
                ", yys='" + yys + '\'' +
                ", cswhjss='" + cswhjss + '\'' +
                ", jyfjs='" + jyfjs + '\'' +
                ", czbgddjjkcs='" + czbgddjjkcs + '\'' +
                ", hj='" + hj + '\'' +
                ", bz='" + bz + '\'' +
                '}';
    }

    public String getQdtdsyqszfdje() {
        return qdtdsyqszfdje;
    }

    public void setQdtdsyqszfdje(String qdtdsyqszfdje) {
        this.qdtdsyqszfdje = qdtdsyqszfdje;
    }

    public String getFdckfcb() {
        return fdckfcb;
    }

    public void setFdckfcb(String fdckfcb) {
        this.fdckfcb = fdckfcb;
    }

    public String getTdzyjcqbcf() {
        return tdzyjcqbcf;
    }

    public void setTdzyjcqbcf(String tdzyjcqbcf) {
        this.tdzyjcqbcf = tdzyjcqbcf;
    }

    public String getJzazgcf() {
        return jzazgcf;
    }

    public void setJzazgcf(String jzazgcf) {
        this.jzazgcf = jzazgcf;
    }

    public String getJcssf() {
        return jcssf;
    }

    public void setJcssf(String jcssf) {
        this.jcssf = jcssf;
    }

    public String getGgptssf() {
        return ggptssf;
    }

    public void setGgptssf(String ggptssf) {
        this.ggptssf = ggptssf;
    }

    public String getKfjjfy() {
        return kfjjfy;
    }

    public void setKfjjfy(String kfjjfy) {
        this.kfjjfy = kfjjfy;
    }

    public String getQqgcf() {
        return qqgcf;
    }

    public void setQqgcf(String qqgcf) {
        this.qqgcf = qqgcf;
    }

    public String getFdckffy() {
        return fdckffy;
    }

    public void setFdckffy(String fdckffy) {
        this.fdckffy = fdckffy;
    }

    public String getLxzc() {
        return lxzc;
    }

    public void setLxzc(String lxzc) {
        this.lxzc = lxzc;
    }

    public String getYzrfdcygdsj() {
        return yzrfdcygdsj;
    }

    public void setYzrfdcygdsj(String yzrfdcygdsj) {
        this.yzrfdcygdsj = yzrfdcygdsj;
    }

    public String getYys() {
        return yys;
    }

    public void setYys(String yys) {
        this.yys = yys;
    }

    public String getCswhjss() {
        return cswhjss;
    }

    public void setCswhjss(String cswhjss) {
        this.cswhjss = cswhjss;
    }

    public String getJyfjs() {
        return jyfjs;
    }

    public void setJyfjs(String jyfjs) {
        this.jyfjs = jyfjs;
    }

    public String getCzbgddjjkcs() {
        return czbgddjjkcs;
    }

    public void setCzbgddjjkcs(String czbgddjjkcs) {
        this.czbgddjjkcs = czbgddjjkcs;
    }

    public String getHj() {
        return hj;
    }

    /**
     * Stores the value as given, with no check that ties it to the other fields.
     */
    public void setHj(String hj) {
        this.hj = hj;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }
}
