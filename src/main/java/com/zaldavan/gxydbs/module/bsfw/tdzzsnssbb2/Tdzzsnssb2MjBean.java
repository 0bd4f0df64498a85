/*
 * Carries a project's floor areas: total saleable area, self-used and rented area, and sold area.
 * The sold area is further split into ordinary housing, non-ordinary housing and other property.
 * Each area is a String starting at "0", and the setters store text unchanged.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb2;

import java.io.Serializable;

/**
 * @description: 面积类
 */
public class Tdzzsnssb2MjBean implements Serializable {
    /**
     * 总可售面积
     */
    private String zksmj = "0";
    /**
     * 自用和出租面积
     */
    private String zyhczmj = "0";
    /**
     * 已售面积
     */
    private String ysmj = "0";
    /**
     * 其中：普通住宅已售面积
     */
    private String qzptzzysmj = "0";
    /**
     * 其中：非普通住宅已售面积
     */
    private String qzfptzzysmj = "0";
    /**
     * 其中：其他类型房地产已售面积
     */
    private String qzqtlxfdcysmj = "0";

    public String getZksmj() {
        return zksmj;
    }

    public void setZksmj(String zksmj) {
        this.zksmj = zksmj;
    }

    public String getZyhczmj() {
        return zyhczmj;
    }

    public void setZyhczmj(String zyhczmj) {
        this.zyhczmj = zyhczmj;
    }

    public String getYsmj() {
        return ysmj;
    }

    /**
     * Stored as given. The bean does not check that it equals qzptzzysmj plus qzfptzzysmj plus
     * qzqtlxfdcysmj, so the caller must keep the split consistent.
     */
    public void setYsmj(String ysmj) {
        this.ysmj = ysmj;
    }

    public String getQzptzzysmj() {
        return qzptzzysmj;
    }

    public void setQzptzzysmj(String qzptzzysmj) {
        this.qzptzzysmj = qzptzzysmj;
    }

    public String getQzfptzzysmj() {
        return qzfptzzysmj;
    }

    public void setQzfptzzysmj(String qzfptzzysmj) {
        this.qzfptzzysmj = qzfptzzysmj;
    }

    public String getQzqtlxfdcysmj() {
        return qzqtlxfdcysmj;
    }

    public void setQzqtlxfdcysmj(String qzqtlxfdcysmj) {
        this.qzqtlxfdcysmj = qzqtlxfdcysmj;
    }

    /**
     * Prints all six areas as name='value' in declaration order. A field set to null prints as
     * null.
     */
    @Override
    public String toString() {
        return "Tdzzsnssb2MjBean{" +
                "zksmj='" + zksmj + '\'' +
                ", zyhczmj='" + zyhczmj + '\'' +
                ", ysmj='" + ysmj + '\'' +
                ", qzptzzysmj='" + qzptzzysmj + '\'' +
                ", qzfptzzysmj='" + qzfptzzysmj + '\'' +
                ", qzqtlxfdcysmj='" + qzqtlxfdcysmj + '\'' +
                '}';
    }
}
