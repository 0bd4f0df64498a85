package com.zaldavan.gxydbs.module.bsfw.ssyhzgqx;

import java.io.Serializable;

/**
 * @Description: 减免税备案附加信息
 * @包名: com.zaldavan.gxydbs.module.bsfw.ssyhzgqx
 */
public class JmsspjgGridBean implements Serializable {


    /**
     * ZSXMDM	String	×	1	征收项目代码
     * SSJMXZDLDM	String	√	2	所属减免性质大类代码
     * SSJMXZHZDM	String	√	1	所属减免性质汇总代码
     * JMFSDM	String	√	2	减免方式代码
     * JMSSPSXDM	String	√	1	减免实施性质代码
     * JZSL	Integer	√	10	减征税率
     * SJJZRQ	Date	√	8	实际减征日期
     * QXBZ	String	√	1	期限标志
     * JMLXDM	String	√	3	减免类型代码
     * ZSPMDM	String	√	3	征收品目代码
     * LRRQ	Date	×	8	录入日期
     * YHPZUUID	Number	×	4	优惠凭证UUID
     * SSJMXZXLDM	String	√	2	所属减免性质细类代码
     * YXBZ	Int	√	2	有效标志
     * JMZLXDM	String	×	2	减免种类细代码
     * LCSLID	String	×	20	流程受理ID
     * JMQXQ	Date	√	8	减免期限起
     * LMDYBZ	String	√	1	链码对应标志
     * JZED	Number	√	12	减征额度
     * ZFBZ1	String	√	10	作废标志
     * JMXMDLDM	String	√	2	减免项目大类代码
     * JZFD	Number	√	12	减征幅度
     * JMXMXLDM	String	√	2	减免项目细类代码
     * JMQXZ	Date	√	8	减免期限止
     */
    /**
     * ZSXMDM String × 1 征收项目代码
     */
    private String zsxmDm;
    /**
     * SSJMXZDLDM String √ 2 所属减免性质大类代码
     */
    private String ssjmxzdlDm;
    /**
     * SSJMXZHZDM String √ 1 所属减免性质汇总代码
     */
    private String ssjmxzhzDm;
    /**
     * JMFSDM String √ 2 减免方式代码
     */
    private String jmfsDm;
    /**
     * JMSSPSXDM String √ 1 减免实施性质代码
     */
    private String jmsspsxDm;
    /**
     * JZSL Integer √ 10 减征税率
     */
    private String jzsl;
    /**
     * SJJZRQ Date √ 8 实际减征日期
     */
    private String sjjzrq;
    /**
     * QXBZ String √ 1 期限标志
     */
    private String qxbz;
    /**
     * JMLXDM String √ 3 减免类型代码
     */
    private String jmlxDm;
    /**
     * ZSPMDM String √ 3 征收品目代码
     */
    private String zspmDm;
    /**
     * LRRQ Date × 8 录入日期
     */
    private String lrrq;
    /**
     * YHPZUUID Number × 4 优惠凭证UUID
     */
    private String yhpzuuid;
    /**
     * SSJMXZXLDM String √ 2 所属减免性质细类代码
     */
    private String ssjmxzxlDm;
    /**
     * YXBZ Int √ 2 有效标志
     */
    private String yxbz;
    /**
     * JMZLXDM String × 2 减免种类细代码
     */
    private String jmzlxDm;
    /**
     * LCSLID String × 20 流程受理ID
     */
    private String lcslid;
    /**
     * JMQXQ Date √ 8 减免期限起
     */
    private String jmqxq;
    /**
     * LMDYBZ String √ 1 链码对应标志
     */
    private String lmdybz;
    /**
     * JZED Number √ 12 减征额度
     */
    private String jzed;
    /**
     * ZFBZ1 String √ 10 作废标志
     */
    private String zfbz1;
    /**
     * JMXMDLDM String √ 2 减免项目大类代码
     */
    private String jmxmdlDm;
    /**
     * JZFD Number √ 12 减征幅度
     */
    private String jzfd;
    /**
     * JMXMXLDM String √ 2 减免项目细类代码
     */
    private String jmxmxlDm;
    /**
     * JMQXZ Date √ 8 减免期限止
     */
    private String jmqxz;

    /**
     * Every field is held as a String, including those the field list marks as Integer, Date or
     * Number, so getters return exactly what was set and callers must parse or format values
     * themselves.
     */
    public String getZsxmDm() {
        return zsxmDm;
    }

    public void setZsxmDm(String zsxmDm) {
        this.zsxmDm = zsxmDm;
    }

    public String getSsjmxzdlDm() {
        return ssjmxzdlDm;
    }

    public void setSsjmxzdlDm(String ssjmxzdlDm) {
        this.ssjmxzdlDm = ssjmxzdlDm;
    }

    public String getSsjmxzhzDm() {
        return ssjmxzhzDm;
    }

    public void setSsjmxzhzDm(String ssjmxzhzDm) {
        this.ssjmxzhzDm = ssjmxzhzDm;
    }

    public String getJmfsDm() {
        return jmfsDm;
    }

    public void setJmfsDm(String jmfsDm) {
        this.jmfsDm = jmfsDm;
    }

    public String getJmsspsxDm() {
        return jmsspsxDm;
    }

    public void setJmsspsxDm(String jmsspsxDm) {
        this.jmsspsxDm = jmsspsxDm;
    }

    /**
     * Returned as the raw string that was set, even though the field list types this value as
     * Integer; no parsing happens here.
     */
    public String getJzsl() {
        return jzsl;
    }

    public void setJzsl(String jzsl) {
        this.jzsl = jzsl;
    }

    /**
     * Date fields such as this one, lrrq, jmqxq and jmqxz are stored as text in whatever format
     * the setter received; nothing here checks or normalises it.
     */
    public String getSjjzrq() {
        return sjjzrq;
    }

    public void setSjjzrq(String sjjzrq) {
        this.sjjzrq = sjjzrq;
    }

    public String getQxbz() {
        return qxbz;
    }

    public void setQxbz(String qxbz) {
        this.qxbz = qxbz;
    }

    public String getJmlxDm() {
        return jmlxDm;
    }

    public void setJmlxDm(String jmlxDm) {
        this.jmlxDm = jmlxDm;
    }

    public String getZspmDm() {
        return zspmDm;
    }

    public void setZspmDm(String zspmDm) {
        this.zspmDm = zspmDm;
    }

    public String getLrrq() {
        return lrrq;
    }

    public void setLrrq(String lrrq) {
        this.lrrq = lrrq;
    }

    /**
     * Kept as a String although the field list types it as Number, which keeps an identifier from
     * losing digits in numeric conversion.
     */
    public String getYhpzuuid() {
        return yhpzuuid;
    }

    public void setYhpzuuid(String yhpzuuid) {
        this.yhpzuuid = yhpzuuid;
    }

    public String getSsjmxzxlDm() {
        return ssjmxzxlDm;
    }

    public void setSsjmxzxlDm(String ssjmxzxlDm) {
        this.ssjmxzxlDm = ssjmxzxlDm;
    }

    /**
     * Kept as a String although the field list types it as Int, so comparisons against it must use
     * string equality.
     */
    public String getYxbz() {
        return yxbz;
    }

    public void setYxbz(String yxbz) {
        this.yxbz = yxbz;
    }

    public String getJmzlxDm() {
        return jmzlxDm;
    }

    public void setJmzlxDm(String jmzlxDm) {
        this.jmzlxDm = jmzlxDm;
    }

    public String getLcslid() {
        return lcslid;
    }

    public void setLcslid(String lcslid) {
        this.lcslid = lcslid;
    }

    public String getJmqxq() {
        return jmqxq;
    }

    public void setJmqxq(String jmqxq) {
        this.jmqxq = jmqxq;
    }

    public String getLmdybz() {
        return lmdybz;
    }

    public void setLmdybz(String lmdybz) {
        this.lmdybz = lmdybz;
    }

    /**
     * Kept as a String, so any amount arithmetic has to parse it first; a null or empty value is
     * passed through unchanged.
     */
    public String getJzed() {
        return jzed;
    }

    public void setJzed(String jzed) {
        this.jzed = jzed;
    }

    public String getZfbz1() {
        return zfbz1;
    }

    public void setZfbz1(String zfbz1) {
        this.zfbz1 = zfbz1;
    }

    public String getJmxmdlDm() {
        return jmxmdlDm;
    }

    public void setJmxmdlDm(String jmxmdlDm) {
        this.jmxmdlDm = jmxmdlDm;
    }

    /**
     * Kept as a String although typed as Number; no range or scale is enforced here.
     */
    public String getJzfd() {
        return jzfd;
    }

    public void setJzfd(String jzfd) {
        this.jzfd = jzfd;
    }

    public String getJmxmxlDm() {
        return jmxmxlDm;
    }

    public void setJmxmxlDm(String jmxmxlDm) {
        this.jmxmxlDm = jmxmxlDm;
    }

    public String getJmqxz() {
        return jmqxz;
    }

    public void setJmqxz(String jmqxz) {
        this.jmqxz = jmqxz;
    }

    @Override
    public String toString() {
        // Every field is written in declaration order; null fields print as the text null inside
        // the quotes.
        return "JmsspjgGridBean{" +
                "zsxmDm='" + zsxmDm + '\'' +
                ", ssjmxzdlDm='" + ssjmxzdlDm + '\'' +
                ", ssjmxzhzDm='" + ssjmxzhzDm + '\'' +
                ", jmfsDm='" + jmfsDm + '\'' +
                ", jmsspsxDm='" + jmsspsxDm + '\'' +
                ", jzsl='" + jzsl + '\'' +
                ", sjjzrq='" + sjjzrq + '\'' +
                ", qxbz='" + qxbz + '\'' +
                ", jmlxDm='" + jmlxDm + '\'' +
                ", zspmDm='" + zspmDm + '\'' +
                ", lrrq='" + lrrq + '\'' +
                ", yhpzuuid='" + yhpzuuid + '\'' +
                ", ssjmxzxlDm='" + ssjmxzxlDm + '\'' +
                ", yxbz='" + yxbz + '\'' +
                ", jmzlxDm='" + jmzlxDm + '\'' +
                ", lcslid='" + lcslid + '\'' +
                ", jmqxq='" + jmqxq + '\'' +
                ", lmdybz='" + lmdybz + '\'' +
                ", jzed='" + jzed + '\'' +
                ", zfbz1='" + zfbz1 + '\'' +
                ", jmxmdlDm='" + jmxmdlDm + '\'' +
                ", jzfd='" + jzfd + '\'' +
                ", jmxmxlDm='" + jmxmxlDm + '\'' +
                ", jmqxz='" + jmqxz + '\'' +
                '}';
    }
}
