/*
 * Holds one row of a query result whose fields cover the tax period bounds, payment deadline,
 * payable status, tax and declaration attributes, outstanding amount, and levy item and category.
 * The twelve String properties are read and written through paired getters and setters with no
 * logic between them. Amounts such as ybtse and all dates are kept as text, so any formatting or
 * arithmetic belongs to the caller.
 */
package com.zaldavan.gxydbs.base.model;

import java.io.Serializable;

/**
 * Declares Serializable without a serialVersionUID, so the runtime computes one from the class
 * structure. Any added, removed or retyped member changes that value and stops streams written
 * before the change from deserializing.
 */
public class QsfcxBean implements Serializable{

    /**
     * Every property starts null. The class has only the implicit no-argument constructor, so
     * values arrive through the setters.
     */
    private String skssqq;//税款所属期起
    private String skssqz;//税款所属期止
    private String skqx;//缴款期限
    private String yjskzt;//应缴税款状态
    private String tzlx;
    private String sksx;//税款属性
    private String sbsx;//申报属性
    private String cbsx;
    private String ybtse;//欠税金额
    private String zspm;//品目名称
    private String zsxm;//征收项目
    private String yzfsrq;

    public String getSkssqq() {
        return skssqq;
    }

    public void setSkssqq(String skssqq) {
        this.skssqq = skssqq;
    }

    public String getSkssqz() {
        return skssqz;
    }

    public void setSkssqz(String skssqz) {
        this.skssqz = skssqz;
    }

    public String getSkqx() {
        return skqx;
    }

    public void setSkqx(String skqx) {
        this.skqx = skqx;
    }

    public String getYjskzt() {
        return yjskzt;
    }

    public void setYjskzt(String yjskzt) {
        this.yjskzt = yjskzt;
    }

    public String getTzlx() {
        return tzlx;
    }

    public void setTzlx(String tzlx) {
        this.tzlx = tzlx;
    }

    public String getSksx() {
        return sksx;
    }

    public void setSksx(String sksx) {
        this.sksx = sksx;
    }

    public String getSbsx() {
        return sbsx;
    }

    public void setSbsx(String sbsx) {
        this.sbsx = sbsx;
    }

    public String getCbsx() {
        return cbsx;
    }

    public void setCbsx(String cbsx) {
        this.cbsx = cbsx;
    }

    public String getYbtse() {
        return ybtse;
    }

    public void setYbtse(String ybtse) {
        this.ybtse = ybtse;
    }

    public String getZspm() {
        return zspm;
    }

    public void setZspm(String zspm) {
        this.zspm = zspm;
    }

    public String getZsxm() {
        return zsxm;
    }

    public void setZsxm(String zsxm) {
        this.zsxm = zsxm;
    }

    public String getYzfsrq() {
        return yzfsrq;
    }

    public void setYzfsrq(String yzfsrq) {
        this.yzfsrq = yzfsrq;
    }
}
