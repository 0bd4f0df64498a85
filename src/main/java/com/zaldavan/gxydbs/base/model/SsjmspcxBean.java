/*
 * Holds one row of a tax-relief approval query result as twelve String properties with getters and
 * setters only, and no parsing or checks. Besides the levy item and category, it carries the
 * approval item, the relief period bounds, two pairs of relief nature codes, and the reduction
 * rate, range and amount.
 */
package com.zaldavan.gxydbs.base.model;

import java.io.Serializable;

/**
 * Serializable with no explicit serialVersionUID, so the runtime derives one from the class shape,
 * and any member change alters it.
 */
public class SsjmspcxBean implements Serializable {
    /**
     * 税收减免审批查询结果bean
     */
    private String zsxm;//征收项目
    private String zspm;//征收品目
    /**
     * jmxmdl and jmxmxl are separate fields from jmxzdl and jmxzxl, even though their comments
     * match. Each pair has its own accessors, and setting one pair leaves the other null. Callers
     * must read the pair that the producer of the object actually filled.
     */
    private String jmxmdl;//减免性质代码_大类
    private String jmxmxl;//减免性质代码_小类
    private String jmspsx;//减免审批事项
    /**
     * The period start and end are independent, and no ordering between them is checked.
     */
    private String jmqxq;//减免期限起
    private String jmqxz;//减免期限止
    private String jmxzdl;//减免性质代码_大类
    private String jmxzxl;//减免性质代码_小类
    /**
     * The three reduction values are unrelated strings, so setting one does not clear or derive
     * the others.
     */
    private String jzfd;//减征幅度(核定/按月定率)
    private String jzsl;//减征税率(核定/按月定率)
    private String jzed;//减征额度(核定/按月定率)

    public String getJmspsx() {
        return jmspsx;
    }

    public void setJmspsx(String jmspsx) {
        this.jmspsx = jmspsx;
    }

    public String getZsxm() {
        return zsxm;
    }

    public void setZsxm(String zsxm) {
        this.zsxm = zsxm;
    }

    public String getZspm() {
        return zspm;
    }

    public void setZspm(String zspm) {
        this.zspm = zspm;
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

    public String getJmxzdl() {
        return jmxzdl;
    }

    public void setJmxzdl(String jmxzdl) {
        this.jmxzdl = jmxzdl;
    }

    public String getJmxzxl() {
        return jmxzxl;
    }

    public void setJmxzxl(String jmxzxl) {
        this.jmxzxl = jmxzxl;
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
