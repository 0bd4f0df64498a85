/*
 * Holds one levy record for a taxpayer as a serializable value object with 23 String fields. The
 * fields cover the registration and identification keys, levy item, category and method, the tax
 * period bounds, the due and entry dates, and ticket and declaration numbers. Each value is stored
 * exactly as given, so nothing is parsed, checked or converted here. An instance is filled either
 * by the all-field constructor or by the no-argument constructor followed by setters, and toString
 * renders it as one line of text.
 */
package com.zaldavan.gxydbs.base.model;

import java.io.Serializable;

public class Nsrzsxx implements Serializable {
    /**
     * Keeping this value fixed lets streams written before a compatible field change still
     * deserialize. Changing it makes reading those streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -4953986568210007672L;
    /**
     * Field names start with a capital letter, so the setters and constructor assign them without
     * this. That works only because each parameter name is lower case and differs from its field.
     * A parameter renamed to match a field would shadow it and turn the assignment into a
     * self-assignment.
     */
    private String Id;
    private String Zsxh;//征收序号
    private String Djxh;// 登记序号
    private String Nsrsbh;// 纳税人识别号
    private String Nsrmc;// 纳税人名称
    private String Yzpzzl;
    private String Yzfsrq;
    private String Zsxm;// 征收项目
    private String Zspm;// 征收品目
    private String Zsfs;// 征收方式
    /**
     * The period start and end are independent strings, and nothing here checks that Ssqq falls on
     * or before Ssqz.
     */
    private String Ssqq;// 税所属期起
    private String Ssqz;// 税所属期止
    private String Se;// 税额
    private String Skzl;// 税种
    private String Sksx;// 税款属性
    private String Skssswjg;// 税款所属税务机关
    private String Jkqx;// 缴款期限
    private String Rkrq;// 入库日期
    private String Spzl;
    private String Sphm;// 票号码
    private String Tfrq;
    private String Jstj;
    private String Sbxh;// 申报序号

    /**
     * Leaves all 23 fields null. Any value a caller later reads must be set first; otherwise the
     * getter returns null and toString prints null for it.
     */
    public Nsrzsxx() {
    }

    /**
     * Takes all 23 values by position, in field declaration order. Because every parameter is a
     * String, swapping two arguments still compiles and silently stores each value in the other's
     * field.
     */
    public Nsrzsxx(String id, String zsxh, String djxh, String nsrsbh, String nsrmc, String yzpzzl, String yzfsrq,
                   String zsxm, String zspm, String zsfs, String ssqq, String ssqz, String se, String skzl, String sksx,
                   String skssswjg, String jkqx, String rkrq, String spzl, String sphm, String tfrq, String jstj, String sbxh) {
        // Explicit call to Object's constructor, which Java would insert anyway.
        super();
        Id = id;
        Zsxh = zsxh;
        Djxh = djxh;
        Nsrsbh = nsrsbh;
        Nsrmc = nsrmc;
        Yzpzzl = yzpzzl;
        Yzfsrq = yzfsrq;
        Zsxm = zsxm;
        Zspm = zspm;
        Zsfs = zsfs;
        Ssqq = ssqq;
        Ssqz = ssqz;
        Se = se;
        Skzl = skzl;
        Sksx = sksx;
        Skssswjg = skssswjg;
        Jkqx = jkqx;
        Rkrq = rkrq;
        Spzl = spzl;
        Sphm = sphm;
        Tfrq = tfrq;
        Jstj = jstj;
        Sbxh = sbxh;
    }

    @Override
    public String toString() {
        // Lists the fields in declaration order, except that Jstj is appended last, after Sbxh,
        // under the label jstj. A null field prints as the word null.
        return "Nsrzsxx [Id=" + Id + ", Zsxh=" + Zsxh + ", Djxh=" + Djxh + ", Nsrsbh=" + Nsrsbh + ", Nsrmc=" + Nsrmc
                + ", Yzpzzl=" + Yzpzzl + ", Yzfsrq=" + Yzfsrq + ", Zsxm=" + Zsxm + ", Zspm=" + Zspm + ", Zsfs=" + Zsfs
                + ", Ssqq=" + Ssqq + ", Ssqz=" + Ssqz + ", Se=" + Se + ", Skzl=" + Skzl + ", Sksx=" + Sksx
                + ", Skssswjg=" + Skssswjg + ", Jkqx=" + Jkqx + ", Rkrq=" + Rkrq + ", Spzl=" + Spzl + ", Sphm=" + Sphm
                + ", Tfrq=" + Tfrq + ", Sbxh=" + Sbxh + ", jstj=" + Jstj + "]";
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getZsxh() {
        return Zsxh;
    }

    public void setZsxh(String zsxh) {
        Zsxh = zsxh;
    }

    public String getDjxh() {
        return Djxh;
    }

    public void setDjxh(String djxh) {
        Djxh = djxh;
    }

    public String getNsrsbh() {
        return Nsrsbh;
    }

    public void setNsrsbh(String nsrsbh) {
        Nsrsbh = nsrsbh;
    }

    public String getNsrmc() {
        return Nsrmc;
    }

    public void setNsrmc(String nsrmc) {
        Nsrmc = nsrmc;
    }

    public String getYzpzzl() {
        return Yzpzzl;
    }

    public void setYzpzzl(String yzpzzl) {
        Yzpzzl = yzpzzl;
    }

    public String getYzfsrq() {
        return Yzfsrq;
    }

    public void setYzfsrq(String yzfsrq) {
        Yzfsrq = yzfsrq;
    }

    public String getZsxm() {
        return Zsxm;
    }

    public void setZsxm(String zsxm) {
        Zsxm = zsxm;
    }

    public String getZspm() {
        return Zspm;
    }

    public void setZspm(String zspm) {
        Zspm = zspm;
    }

    public String getZsfs() {
        return Zsfs;
    }

    public void setZsfs(String zsfs) {
        Zsfs = zsfs;
    }

    public String getSsqq() {
        return Ssqq;
    }

    public void setSsqq(String ssqq) {
        Ssqq = ssqq;
    }

    public String getSsqz() {
        return Ssqz;
    }

    public void setSsqz(String ssqz) {
        Ssqz = ssqz;
    }

    public String getSe() {
        return Se;
    }

    public void setSe(String se) {
        Se = se;
    }

    public String getSkzl() {
        return Skzl;
    }

    public void setSkzl(String skzl) {
        Skzl = skzl;
    }

    public String getSksx() {
        return Sksx;
    }

    public void setSksx(String sksx) {
        Sksx = sksx;
    }

    public String getSkssswjg() {
        return Skssswjg;
    }

    public void setSkssswjg(String skssswjg) {
        Skssswjg = skssswjg;
    }

    public String getJkqx() {
        return Jkqx;
    }

    public void setJkqx(String jkqx) {
        Jkqx = jkqx;
    }

    public String getRkrq() {
        return Rkrq;
    }

    public void setRkrq(String rkrq) {
        Rkrq = rkrq;
    }

    public String getSpzl() {
        return Spzl;
    }

    public void setSpzl(String spzl) {
        Spzl = spzl;
    }

    public String getSphm() {
        return Sphm;
    }

    public void setSphm(String sphm) {
        Sphm = sphm;
    }

    public String getTfrq() {
        return Tfrq;
    }

    public void setTfrq(String tfrq) {
        Tfrq = tfrq;
    }

    public String getSbxh() {
        return Sbxh;
    }

    public void setSbxh(String sbxh) {
        Sbxh = sbxh;
    }

    public String getJstj() {
        return Jstj;
    }

    public void setJstj(String jstj) {
        Jstj = jstj;
    }

    /**
     * Static, so it returns the serialization constant without an instance. It reads no field of
     * any object.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
