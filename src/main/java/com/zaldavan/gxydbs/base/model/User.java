/*
 * Models a user as a mutable set of String properties. These cover account and login data, contact
 * details, identity documents, taxpayer registration keys and the tax office, plus two lists of
 * maps for bindings and menu entries. Values are set one at a time through setters and read back
 * through getters, with no validation or defaults, so every field starts null. toString renders
 * only part of the scalar fields.
 */
package com.zaldavan.gxydbs.base.model;

import java.util.List;
import java.util.Map;

/**
 * Does not implement Serializable. Passing an instance to Java object serialization throws
 * NotSerializableException.
 */
public class User {
    private String yhid;// 用户ID
    private String yhzcm;// 用户注册名
    /**
     * djxh and nsrsbh are plain strings with no link to nsrmc or any other field. Keeping them
     * consistent is up to whoever fills the object.
     */
    private String djxh;
    private String scdl;
    private String nsrsbh;
    private String sjhm;// 手机号码
    private String yhxm;// 用户姓名
    private String sysflag;
    private String dzyx;// 电子邮箱
    private String yhm;// 用户名
    private String bdsjh;// 绑定手机号
    private String mm;// 密码
    private String zcsj;// 注册时间
    private String qddm;// 渠道代码
    /**
     * There are two separate sets of identity fields: sfzzjzlDm, sfzjhm and sfzzjxm, and zjzlDm
     * and zjhm. Setting one set does not fill the other, so readers must use the set that their
     * source populated.
     */
    private String sfzzjzlDm;// 身份证件种类代码
    private String sfzjhm;// 身份证件号码
    private String sfzzjxm;// 身份证件姓名
    private String xb;// 性别
    /**
     * Held as free text, and nothing here restricts it to the two kinds that the comment names.
     */
    private String nsrlx;// 纳税人类型:自然人或法人
    private String hjdz;// 户籍地址
    private String zjzlDm;// 证件种类代码
    private String djzclxDm;// 登记注册类型代码
    private String jzdz;// 居住地址
    private String txdz;// 通信地址
    private String nsrmc;// 纳税人名称
    private String lxdh;// 联系电话
    private String zjhm;// 证件号码
    private String zyDm;// 执业代码
    private String dwlsgxDm;
    private String txxx;//头像路径
    /**
     * Nothing in this class sets returncode, so it stays null until a caller assigns it.
     */
    private String returncode;
    private String swjg;//税务机关
    private String xcz;
    private String rztgbz;//认证通过标识

    private String bgjgDm;

    /**
     * Both lists hold maps of String to Object, so the value types inside each entry are fixed
     * only by whoever builds them.
     */
    private List<Map<String, Object>> bdxxlist;// 绑定信息列表
    private List<Map<String, Object>> gnsist;// 功能菜单列表

    public String getBgjgDm() {
        return bgjgDm;
    }

    public void setBgjgDm(String bgjgDm) {
        this.bgjgDm = bgjgDm;
    }

    public String getSwjg() {
        return swjg;
    }

    public void setSwjg(String swjg) {
        this.swjg = swjg;
    }

    /**
     * Refers to zgswskfjDm, which is declared further down. Java lets a method use a field
     * declared later in the class body.
     */
    public String getZgswskfjDm() {
        return zgswskfjDm;
    }

    public void setZgswskfjDm(String zgswskfjDm) {
        this.zgswskfjDm = zgswskfjDm;
    }

    /**
     * Declared after its accessors. Its position has no effect, because it has no initializer and
     * starts null like the rest.
     */
    private String zgswskfjDm;//主管税务科分局代码


    public String getXcz() {
        return xcz;
    }

    public void setXcz(String xcz) {
        this.xcz = xcz;
    }

    public String getReturncode() {

        return returncode;
    }

    public void setReturncode(String returncode) {
        this.returncode = returncode;
    }

    public String getRztgbz() {
        return rztgbz;
    }

    public void setRztgbz(String rztgbz) {
        this.rztgbz = rztgbz;
    }

    public String getDzyx() {
        return dzyx;
    }

    public void setDzyx(String dzyx) {
        this.dzyx = dzyx;
    }

    public String getYhid() {
        return yhid;
    }

    public void setYhid(String yhid) {
        this.yhid = yhid;
    }

    public String getYhzcm() {
        return yhzcm;
    }

    public void setYhzcm(String yhzcm) {
        this.yhzcm = yhzcm;
    }

    public String getDjxh() {
        return djxh;
    }

    public void setDjxh(String djxh) {
        this.djxh = djxh;
    }

    public String getScdl() {
        return scdl;
    }

    public void setScdl(String scdl) {
        this.scdl = scdl;
    }

    public String getNsrsbh() {
        return nsrsbh;
    }

    public void setNsrsbh(String nsrsbh) {
        this.nsrsbh = nsrsbh;
    }

    public String getSjhm() {
        return sjhm;
    }

    public void setSjhm(String sjhm) {
        this.sjhm = sjhm;
    }

    public String getYhxm() {
        return yhxm;
    }

    public void setYhxm(String yhxm) {
        this.yhxm = yhxm;
    }

    public String getSysflag() {
        return sysflag;
    }

    public void setSysflag(String sysflag) {
        this.sysflag = sysflag;
    }

    public String getHjdz() {
        return hjdz;
    }

    public void setHjdz(String hjdz) {
        this.hjdz = hjdz;
    }

    public String getZjzlDm() {
        return zjzlDm;
    }

    public void setZjzlDm(String zjzlDm) {
        this.zjzlDm = zjzlDm;
    }

    public String getDjzclxDm() {
        return djzclxDm;
    }

    public void setDjzclxDm(String djzclxDm) {
        this.djzclxDm = djzclxDm;
    }

    public String getJzdz() {
        return jzdz;
    }

    public void setJzdz(String jzdz) {
        this.jzdz = jzdz;
    }

    public String getTxdz() {
        return txdz;
    }

    public void setTxdz(String txdz) {
        this.txdz = txdz;
    }

    public String getNsrmc() {
        return nsrmc;
    }

    public void setNsrmc(String nsrmc) {
        this.nsrmc = nsrmc;
    }

    public String getLxdh() {
        return lxdh;
    }

    public void setLxdh(String lxdh) {
        this.lxdh = lxdh;
    }

    public String getZjhm() {
        return zjhm;
    }

    public void setZjhm(String zjhm) {
        this.zjhm = zjhm;
    }

    public String getZyDm() {
        return zyDm;
    }

    public void setZyDm(String zyDm) {
        this.zyDm = zyDm;
    }

    public String getDwlsgxDm() {
        return dwlsgxDm;
    }

    public void setDwlsgxDm(String dwlsgxDm) {
        this.dwlsgxDm = dwlsgxDm;
    }

    public String getTxxx() {
        return txxx;
    }

    public void setTxxx(String txxx) {
        this.txxx = txxx;
    }

    public String getYhm() {
        return yhm;
    }

    public void setYhm(String yhm) {
        this.yhm = yhm;
    }

    public String getBdsjh() {
        return bdsjh;
    }

    public void setBdsjh(String bdsjh) {
        this.bdsjh = bdsjh;
    }

    public String getMm() {
        return mm;
    }

    public void setMm(String mm) {
        this.mm = mm;
    }

    public String getZcsj() {
        return zcsj;
    }

    public void setZcsj(String zcsj) {
        this.zcsj = zcsj;
    }

    public String getQddm() {
        return qddm;
    }

    public void setQddm(String qddm) {
        this.qddm = qddm;
    }

    public String getSfzzjzlDm() {
        return sfzzjzlDm;
    }

    public void setSfzzjzlDm(String sfzzjzlDm) {
        this.sfzzjzlDm = sfzzjzlDm;
    }

    public String getSfzjhm() {
        return sfzjhm;
    }

    public void setSfzjhm(String sfzjhm) {
        this.sfzjhm = sfzjhm;
    }

    public String getSfzzjxm() {
        return sfzzjxm;
    }

    public void setSfzzjxm(String sfzzjxm) {
        this.sfzzjxm = sfzzjxm;
    }

    public String getXb() {
        return xb;
    }

    public void setXb(String xb) {
        this.xb = xb;
    }

    public String getNsrlx() {
        return nsrlx;
    }

    public void setNsrlx(String nsrlx) {
        this.nsrlx = nsrlx;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it are seen by
     * every holder of this User. The result is null until the list is set.
     */
    public List<Map<String, Object>> getBdxxlist() {
        return bdxxlist;
    }

    /**
     * Stores the given reference without copying, so later changes to the caller's list show up
     * here.
     */
    public void setBdxxlist(List<Map<String, Object>> bdxxlist) {
        this.bdxxlist = bdxxlist;
    }

    public List<Map<String, Object>> getGnsist() {
        return gnsist;
    }

    /**
     * Keeps the caller's list reference as given. Passing null clears the menu list.
     */
    public void setGnsist(List<Map<String, Object>> gnsist) {
        this.gnsist = gnsist;
    }

    
    /**
     * Prints the fields from yhid through txxx in declaration order. It leaves out returncode,
     * swjg, xcz, rztgbz, bgjgDm, zgswskfjDm and both lists, so a new field appears here only if
     * added by hand. A null value prints as 'null' inside quotes, which looks the same as the text
     * null.
     */
    @Override
	public String toString() {
		return "User{" +
                "yhid='" + yhid + '\'' +
                ", yhzcm='" + yhzcm + '\'' +
                ", djxh='" + djxh + '\'' +
                ", scdl='" + scdl + '\'' +
                ", nsrsbh='" + nsrsbh + '\'' +
                ", sjhm='" + sjhm + '\'' +
                ", yhxm='" + yhxm + '\'' +
                ", sysflag='" + sysflag + '\'' +
                ", dzyx='" + dzyx + '\'' +
                ", yhm='" + yhm + '\'' +
                ", bdsjh='" + bdsjh + '\'' +
                ", mm='" + mm + '\'' +
                ", zcsj='" + zcsj + '\'' +
                ", qddm='" + qddm + '\'' +
                ", sfzzjzlDm='" + sfzzjzlDm + '\'' +
                ", sfzjhm='" + sfzjhm + '\'' +
                ", sfzzjxm='" + sfzzjxm + '\'' +
                ", xb='" + xb + '\'' +
                ", nsrlx='" + nsrlx + '\'' +
                ", hjdz='" + hjdz + '\'' +
                ", zjzlDm='" + zjzlDm + '\'' +
                ", djzclxDm='" + djzclxDm + '\'' +
                ", jzdz='" + jzdz + '\'' +
                ", txdz='" + txdz + '\'' +
                ", nsrmc='" + nsrmc + '\'' +
                ", lxdh='" + lxdh + '\'' +
                ", zjhm='" + zjhm + '\'' +
                ", zyDm='" + zyDm + '\'' +
                ", dwlsgxDm='" + dwlsgxDm + '\'' +
                ", txxx='" + txxx + '\'' +
                '}';
	}

}
