/*
 * Holds twelve string amounts in a Serializable bean, each starting as the text "0", so a getter
 * returns that until its setter is called. Values are stored exactly as given, with no parsing,
 * and toString prints every field in declaration order.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb2;

import java.io.Serializable;

/**
 * <p>标题: Tdzzsnssb2KcxmjcbjzmxBean</p>
 */
public class Tdzzsnssb2KcxmjcbjzmxBean implements Serializable {
    /**
     * The defaults are the text "0" rather than empty, so a fresh bean reads as zero in every
     * field.
     */
    private String qdtdsyqszfdje = "0";    //取得土地使用权所支付的金额
    private String fdckfcb = "0";    //房地产开发成本
    private String tdzyjcqbcf = "0";    //土地征用及拆迁补偿费
    private String qqgcf = "0";    //前期工程费
    private String jzazgcf = "0";    //建筑安装工程费
    private String jcssf = "0";    //基础设施费
    private String ggptssf = "0";    //公共配套设施费
    private String kfjjfy = "0";    //开发间接费用
    private String fdckffy = "0";    //房地产开发费用
    private String zclx = "0";
    private String qtfdckffy = "0";    //其他房地产开发费用
    /**
     * Changes only through setHj. The bean never recomputes it from the other fields, so it can
     * disagree with them.
     */
    private String hj = "0";    //合计

    public String getQdtdsyqszfdje() {
        return qdtdsyqszfdje;
    }

    /**
     * Accepts any string, including null or empty, without checks. Code that sums these values has
     * to handle non-numeric text itself.
     */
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

    public String getQqgcf() {
        return qqgcf;
    }

    public void setQqgcf(String qqgcf) {
        this.qqgcf = qqgcf;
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

    public String getFdckffy() {
        return fdckffy;
    }

    public void setFdckffy(String fdckffy) {
        this.fdckffy = fdckffy;
    }

    public String getZclx() {
        return zclx;
    }

    public void setZclx(String zclx) {
        this.zclx = zclx;
    }

    public String getQtfdckffy() {
        return qtfdckffy;
    }

    public void setQtfdckffy(String qtfdckffy) {
        this.qtfdckffy = qtfdckffy;
    }

    public String getHj() {
        return hj;
    }

    public void setHj(String hj) {
        this.hj = hj;
    }

    /**
     * Each value is wrapped in single quotes, so an empty string shows as '' and a null shows as
     * 'null'.
     */
    @Override
    public String toString() {
        return "Tdzzsnssb2KcxmjcbjzmxBean{" +
                "qdtdsyqszfdje='" + qdtdsyqszfdje + '\'' +
                ", fdckfcb='" + fdckfcb + '\'' +
                ", tdzyjcqbcf='" + tdzyjcqbcf + '\'' +
                ", qqgcf='" + qqgcf + '\'' +
                ", jzazgcf='" + jzazgcf + '\'' +
                ", jcssf='" + jcssf + '\'' +
                ", ggptssf='" + ggptssf + '\'' +
                ", kfjjfy='" + kfjjfy + '\'' +
                ", fdckffy='" + fdckffy + '\'' +
                ", zclx='" + zclx + '\'' +
                ", qtfdckffy='" + qtfdckffy + '\'' +
                ", hj='" + hj + '\'' +
                '}';
    }
}
