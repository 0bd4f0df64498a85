/*
 * Holds nine string amounts and their total hj in a Serializable bean, all starting as the text
 * "0". Tdzzsnssb2KfjjfymxsbActivity writes each field as text is typed and sets hj to the
 * formatted sum of the other nine. The bean itself never derives hj, so hj matches the fields only
 * when it is set that way.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb2;

import java.io.Serializable;

/**
 * <p>标题: Tdzzsnssb2KfjjfymxBean</p>
 */
public class Tdzzsnssb2KfjjfymxBean implements Serializable {
    private String glrygz = "0";    // 管理人员工资
    private String zgflf = "0";    // 职工福利费
    private String zjf = "0";    // 折旧费
    private String xlf = "0";    // 修理费
    private String bgf = "0";    // 办公费
    private String sdf = "0";    // 水电费
    private String ldbhf = "0";    // 劳动保护费
    private String zzftxf = "0";    // 周转房摊销
    private String qtfsdjjfy = "0";
    /**
     * Not derived here; setHj stores whatever string it is given.
     */
    private String hj = "0";    // 合计


    /**
     * Fields print in declaration order, which differs from the order of the accessors below.
     */
    @Override
    public String toString() {
        return "Tdzzsnssb2KfjjfymxBean{" +
                "glrygz='" + glrygz + '\'' +
                ", zgflf='" + zgflf + '\'' +
                ", zjf='" + zjf + '\'' +
                ", xlf='" + xlf + '\'' +
                ", bgf='" + bgf + '\'' +
                ", sdf='" + sdf + '\'' +
                ", ldbhf='" + ldbhf + '\'' +
                ", zzftxf='" + zzftxf + '\'' +
                ", qtfsdjjfy='" + qtfsdjjfy + '\'' +
                ", hj='" + hj + '\'' +
                '}';
    }

    public String getGlrygz() {
        return glrygz;
    }

    /**
     * Stores the text as typed, including empty strings, which the activity's parser later counts
     * as 0.
     */
    public void setGlrygz(String glrygz) {
        this.glrygz = glrygz;
    }

    public String getZgflf() {
        return zgflf;
    }

    public void setZgflf(String zgflf) {
        this.zgflf = zgflf;
    }

    public String getZjf() {
        return zjf;
    }

    public void setZjf(String zjf) {
        this.zjf = zjf;
    }

    public String getXlf() {
        return xlf;
    }

    public void setXlf(String xlf) {
        this.xlf = xlf;
    }

    public String getBgf() {
        return bgf;
    }

    public void setBgf(String bgf) {
        this.bgf = bgf;
    }

    public String getSdf() {
        return sdf;
    }

    public void setSdf(String sdf) {
        this.sdf = sdf;
    }

    public String getLdbhf() {
        return ldbhf;
    }

    public void setLdbhf(String ldbhf) {
        this.ldbhf = ldbhf;
    }

    public String getZzftxf() {
        return zzftxf;
    }

    public void setZzftxf(String zzftxf) {
        this.zzftxf = zzftxf;
    }

    public String getQtfsdjjfy() {
        return qtfsdjjfy;
    }

    public void setQtfsdjjfy(String qtfsdjjfy) {
        this.qtfsdjjfy = qtfsdjjfy;
    }

    public String getHj() {
        return hj;
    }

    public void setHj(String hj) {
        this.hj = hj;
    }

}
