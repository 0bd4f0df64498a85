/*
 * Holds one row of a query result on assessed income: the collection cut-off and assessment dates,
 * levy method, industry, assessed amounts, taxable income rate and assessment period. The nine
 * String properties have plain getters and setters with no validation. Dates, the rate and the
 * amounts are all text, so parsing and comparing them is left to callers.
 */
package com.zaldavan.gxydbs.base.model;

import java.io.Serializable;

/**
 * With no explicit serialVersionUID, the runtime derives one from the class shape, so any member
 * change alters it.
 */
public class QysdshdcxBean implements Serializable{

    private String sjzxqz;//数据采集截止日期
    private String hdrq;//户队核定日期
    private String zsfs;//征收方式
    private String nhdsdse;//年核定所得额
    private String hy;//行业
    /**
     * Stored independently of yssdl, so setting the rate does not recompute this amount, and the
     * reverse holds too.
     */
    private String nhdynssde;//年核定应纳税所得额
    private String yssdl;//应税所得率
    /**
     * The period start and end are separate fields, and no ordering between them is enforced.
     */
    private String hdqxq;//户队核定起始日期
    private String hdqxz;//户队核定终止日期

    public String getHy() {
        return hy;
    }

    public void setHy(String hy) {
        this.hy = hy;
    }

    public String getHdqxq() {
        return hdqxq;
    }

    public void setHdqxq(String hdqxq) {
        this.hdqxq = hdqxq;
    }

    public String getHdqxz() {
        return hdqxz;
    }

    public void setHdqxz(String hdqxz) {
        this.hdqxz = hdqxz;
    }

    public String getZsfs() {
        return zsfs;
    }

    public void setZsfs(String zsfs) {
        this.zsfs = zsfs;
    }

    public String getSjzxqz() {
        return sjzxqz;
    }

    public void setSjzxqz(String sjzxqz) {
        this.sjzxqz = sjzxqz;
    }

    public String getYssdl() {
        return yssdl;
    }

    public void setYssdl(String yssdl) {
        this.yssdl = yssdl;
    }

    public String getHdrq() {
        return hdrq;
    }

    public void setHdrq(String hdrq) {
        this.hdrq = hdrq;
    }

    public String getNhdynssde() {
        return nhdynssde;
    }

    public void setNhdynssde(String nhdynssde) {
        this.nhdynssde = nhdynssde;
    }

    public String getNhdsdse() {
        return nhdsdse;
    }

    public void setNhdsdse(String nhdsdse) {
        this.nhdsdse = nhdsdse;
    }
}
