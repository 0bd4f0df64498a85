/*
 * Plain Serializable data holder in which every value except the int id is a String, including
 * prices, counts, the rate and the amounts, so any arithmetic has to parse them first. The string
 * fields stay null until init or the setters fill them, and toString renders all of them for
 * logging.
 */
package com.zaldavan.gxydbs.module.bsfw.yysnssb;

import java.io.Serializable;

/**
 * 营业税纳税申报数据bean
 */

public class YysnssbBean implements Serializable {
    /**
     * init does not touch this field, so it stays 0 unless setId is called.
     */
    private int id;
    /**
     * 名称
     */
    private String mc;
    /**
     * 等级
     */
    private String dengji;
    /**
     * 单价
     */
    private String danjia;
    /**
     * 数量
     */
    private String sgsl;
    /**
     * 金额
     */
    private String sgjk;
    /**
     * 营业收入金额
     */
    private String yysgje;
    /**
     * 税率
     */
    private String sl;
    /**
     * 应纳税额
     */
    private String yingnse;
    /**
     * This field and the one below are both set to "0" by init, like the other amount strings.
     */
    private String yinse;
    private String yrkse;

    /**
     * Resets all ten string fields but not id: mc and dengji become empty, danjia becomes "0.00",
     * sl becomes "0.2", and the counts and amounts become "0". If neither this nor the setters are
     * called, the getters return null.
     */
    public void init(){
        this.mc="";
        this.dengji="";
        this.danjia="0.00";
        this.sgsl="0";
        this.sgjk="0";
        this.yysgje="0";
        this.sl="0.2";
        this.yingnse="0";
        this.yinse="0";
        this.yrkse="0";
    }

    public int getId() {
        return id;
    }

    public String getMc() {
        return mc;
    }

    public String getDengji() {
        return dengji;
    }

    public String getDanjia() {
        return danjia;
    }

    public String getSgsl() {
        return sgsl;
    }

    public String getSgjk() {
        return sgjk;
    }

    public String getYysgje() {
        return yysgje;
    }

    public String getSl() {
        return sl;
    }

    public String getYingnse() {
        return yingnse;
    }

    public String getYinse() {
        return yinse;
    }

    public String getYrkse() {
        return yrkse;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public void setDengji(String dengji) {
        this.dengji = dengji;
    }

    public void setDanjia(String danjia) {
        this.danjia = danjia;
    }

    public void setSgsl(String sgsl) {
        this.sgsl = sgsl;
    }

    public void setSgjk(String sgjk) {
        this.sgjk = sgjk;
    }

    public void setYysgje(String yysgje) {
        this.yysgje = yysgje;
    }

    public void setSl(String sl) {
        this.sl = sl;
    }

    public void setYingnse(String yingnse) {
        this.yingnse = yingnse;
    }

    public void setYinse(String yinse) {
        this.yinse = yinse;
    }

    public void setYrkse(String yrkse) {
        this.yrkse = yrkse;
    }

    @Override
    public String toString() {
        // Output labels the yingnse field as "ynse", and any unset string field prints as null.
        return "YysnssbBean{" +
                "id=" + id +
                ", mc='" + mc + '\'' +
                ", dengji='" + dengji + '\'' +
                ", danjia='" + danjia + '\'' +
                ", sgsl='" + sgsl + '\'' +
                ", sgjk='" + sgjk + '\'' +
                ", yysgje='" + yysgje + '\'' +
                ", sl='" + sl + '\'' +
                ", ynse='" + yingnse + '\'' +
                ", yinse='" + yinse + '\'' +
                ", yrkse='" + yrkse + '\'' +
                '}';
    }
}
