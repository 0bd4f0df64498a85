/*
 * Holds one row of a tax-relief filing query result as thirteen String properties with getters and
 * setters only. It records the filing and cancellation dates, the relief type and method, the
 * relief period bounds, the two-level relief nature code, the approval item, and the reduction
 * rate, range and amount. No value is parsed or cross-checked.
 */
package com.zaldavan.gxydbs.base.model;

import java.io.Serializable;

/**
 * Has no explicit serialVersionUID, so the runtime computes one from the class structure, and
 * adding or removing a member changes it.
 */
public class SsjmbacxBean implements Serializable{
    private String barq;//备案日期
    /**
     * Stays null unless set. Nothing ties it to barq or checks that cancellation comes after
     * filing.
     */
    private String qxrq;//取消日期
    private String jmlx;//减免类型
    private String jmqxq;//减免期限起
    private String zsxm;//征收项目码
    private String jmfs;//减免方式
    private String jmqxz;//减免期限止
    /**
     * The major and minor code levels are separate fields, and nothing here checks that they
     * belong together.
     */
    private String jmxmdl;//减免性质代码_大类
    private String jmxmxl;//减免性质代码_小类
    /**
     * The three reduction fields are independent strings. The bean neither chooses which one
     * applies nor requires that only one be set.
     */
    private String jzsl;//减征税率(核定/按月定率)
    private String jzfd;//减征幅度(核定/按月定率)
    private String jzed;//减征额度(核定/按月定率)
    private String jmspsx;//减免审批事项
    public String getJmspsx() {
        return jmspsx;
    }

    public void setJmspsx(String jmspsx) {
        this.jmspsx = jmspsx;
    }

    public String getQxrq() {
        return qxrq;
    }

    public void setQxrq(String qxrq) {
        this.qxrq = qxrq;
    }

    public String getZsxm() {
        return zsxm;
    }

    public void setZsxm(String zsxm) {
        this.zsxm = zsxm;
    }

    public String getBarq() {
        return barq;
    }

    public void setBarq(String barq) {
        this.barq = barq;
    }

    public String getJmxmdl() {
        return jmxmdl;
    }

    public void setJmxmdl(String jmxmdl) {
        this.jmxmdl = jmxmdl;
    }

    public String getJmxmxl() {
        return jmxmxl;
    }

    public void setJmxmxl(String jmxmxl) {
        this.jmxmxl = jmxmxl;
    }

    public String getJmqxq() {
        return jmqxq;
    }

    public void setJmqxq(String jmqxq) {
        this.jmqxq = jmqxq;
    }

    public String getJmqxz() {
        return jmqxz;
    }

    public void setJmqxz(String jmqxz) {
        this.jmqxz = jmqxz;
    }

    public String getJmlx() {
        return jmlx;
    }

    public void setJmlx(String jmlx) {
        this.jmlx = jmlx;
    }

    public String getJmfs() {
        return jmfs;
    }

    public void setJmfs(String jmfs) {
        this.jmfs = jmfs;
    }

    public String getJzfd() {
        return jzfd;
    }

    public void setJzfd(String jzfd) {
        this.jzfd = jzfd;
    }

    public String getJzsl() {
        return jzsl;
    }

    public void setJzsl(String jzsl) {
        this.jzsl = jzsl;
    }

    public String getJzed() {
        return jzed;
    }

    public void setJzed(String jzed) {
        this.jzed = jzed;
    }
}
