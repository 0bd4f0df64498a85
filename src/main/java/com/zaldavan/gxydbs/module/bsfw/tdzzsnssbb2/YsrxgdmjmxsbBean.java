/*
 * A serializable holder for six area figures kept as strings, each starting at "0" so that a new
 * instance reads as zero throughout; it offers only plain getters and setters, with no parsing,
 * checks or arithmetic.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb2;

import java.io.Serializable;

public class YsrxgdmjmxsbBean implements Serializable{
    /**
     * 受用土地面积
     */
    private String sytdmj = "0";
    /**
     * 主建筑面积
     */
    private String zjzmj = "0";
    /**
     * 可售建筑面积
     */
    private String ksjzmj = "0";
    /**
     * 已预售建筑面积
     */
    private String ysjzmj = "0";
    /**
     * 未预售建筑面积
     */
    private String wsjzmj = "0";
    /**
     * 自用建筑面积
     */
    private String zyjzmj = "0";

    public String getSytdmj() {
        return sytdmj;
    }
    public String getZjzmj() {
        return zjzmj;
    }

    public String getKsjzmj() {
        return ksjzmj;
    }

    public String getYsjzmj() {
        return ysjzmj;
    }

    public String getWsjzmj() {
        return wsjzmj;
    }

    public String getZyjzmj() {
        return zyjzmj;
    }

    /**
     * Setters store whatever string they receive, including null or non-numeric text, without
     * validation.
     */
    public void setSytdmj(String sytdmj) {
        this.sytdmj = sytdmj;
    }


    public void setZjzmj(String zjzmj) {
        this.zjzmj = zjzmj;
    }

    public void setKsjzmj(String ksjzmj) {
        this.ksjzmj = ksjzmj;
    }

    public void setYsjzmj(String ysjzmj) {
        this.ysjzmj = ysjzmj;
    }

    public void setWsjzmj(String wsjzmj) {
        this.wsjzmj = wsjzmj;
    }

    public void setZyjzmj(String zyjzmj) {
        this.zyjzmj = zyjzmj;
    }

    /**
     * Prints every field by name with its value in single quotes; a null value appears as the word
     * null.
     */
    @Override
    public String toString() {
        return "YsrxgdmjmxsbBean{" +
                "sytdmj='" + sytdmj + '\'' +
                ", zjzmj='" + zjzmj + '\'' +
                ", ksjzmj='" + ksjzmj + '\'' +
                ", ysjzmj='" + ysjzmj + '\'' +
                ", wsjzmj='" + wsjzmj + '\'' +
                ", zyjzmj='" + zyjzmj + '\'' +
                '}';
    }
}
