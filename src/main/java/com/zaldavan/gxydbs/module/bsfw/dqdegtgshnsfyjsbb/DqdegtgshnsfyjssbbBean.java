/*
 * Holds one row of a tax declaration as a serializable bean: 25 private String fields, a getter
 * and setter for each, and a toString that prints them all. Every value, including amounts, rates
 * and period dates, is kept as text with no parsing, checking or defaults. A field therefore reads
 * null until its setter runs, and each setter stores whatever it receives, null included. The bean
 * computes nothing and links no fields together, so callers must supply any consistency between
 * related amounts.
 */
package com.zaldavan.gxydbs.module.bsfw.dqdegtgshnsfyjsbb;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Adding, removing
 * or retyping a field changes that id, and previously serialized instances then fail to
 * deserialize.
 */
public class DqdegtgshnsfyjssbbBean implements Serializable{
    //税种
    private String zsxmDm;
    //品目
    private String zspmDm;
    // 计税依据
    private String jsyj;
    // 核定应纳税额
    private String hdse;
    // 税率
    private String sl1;
    //应纳税额
    private String ynse;
    // 核定应纳所得额
    private String hdynsjye;
    // 减免税额
    private String jmse;
    // 已缴（退）税额
    private String yjse;
    // 本期应补（退）税额
    private String ybtse;
    // 实际应纳所得额
    private String sjynsjye;
    // 所属月份
    private String ssny;
    // 期增调标志
    private String qzdbz;
    // 所属期起
    private String skssqq;
    // 所属期止
    private String skssqz;
    // 作废标志
    private String zfsbz;
    /**
     * Stored and returned unchanged; this class neither derives nor checks it, so its format is
     * whatever the code filling the bean provides.
     */
    private String rdzsuuid;
    // 企业标志
    private String qybz;
    // 预约天数
    private String yyts;
    // 减免标志
    private String jmbz;
    // 期止调
    private String qzd;
    /**
     * Like rdzsuuid, it is held as an opaque string and appears in toString only.
     */
    private String rdpzuuid;
    // 发票金额
    private String fpje;
    //行业代码
    private String hyDm;

    /**
     * Declared apart from the other fields, after hyDm; its accessors come first in the class and
     * toString prints it last.
     */
    private String ssjmxzDm;//所属减免性质代码

    /**
     * Each getter returns the stored reference as it is, null until the matching setter has run.
     */
    public String getSsjmxzDm() {
        return ssjmxzDm;
    }

    public void setSsjmxzDm(String ssjmxzDm) {
        this.ssjmxzDm = ssjmxzDm;
    }

    public String getZsxmDm() {
        return zsxmDm;
    }

    public void setZsxmDm(String zsxmDm) {
        this.zsxmDm = zsxmDm;
    }

    public String getZspmDm() {
        return zspmDm;
    }

    public void setZspmDm(String zspmDm) {
        this.zspmDm = zspmDm;
    }

    public String getJsyj() {
        return jsyj;
    }

    public void setJsyj(String jsyj) {
        this.jsyj = jsyj;
    }

    public String getHdse() {
        return hdse;
    }

    public void setHdse(String hdse) {
        this.hdse = hdse;
    }

    /**
     * The rate is kept as text, so any calculation with it must parse it first; the bean never
     * validates it.
     */
    public String getSl1() {
        return sl1;
    }

    public void setSl1(String sl1) {
        this.sl1 = sl1;
    }

    public String getYnse() {
        return ynse;
    }

    public void setYnse(String ynse) {
        this.ynse = ynse;
    }

    public String getHdynsjye() {
        return hdynsjye;
    }

    public void setHdynsjye(String hdynsjye) {
        this.hdynsjye = hdynsjye;
    }

    public String getJmse() {
        return jmse;
    }

    public void setJmse(String jmse) {
        this.jmse = jmse;
    }

    public String getYjse() {
        return yjse;
    }

    public void setYjse(String yjse) {
        this.yjse = yjse;
    }

    /**
     * Stored on its own: nothing here computes it from ynse, jmse or yjse, so the bean enforces no
     * relation between those amounts.
     */
    public String getYbtse() {
        return ybtse;
    }

    public void setYbtse(String ybtse) {
        this.ybtse = ybtse;
    }

    public String getSjynsjye() {
        return sjynsjye;
    }

    public void setSjynsjye(String sjynsjye) {
        this.sjynsjye = sjynsjye;
    }

    public String getSsny() {
        return ssny;
    }

    public void setSsny(String ssny) {
        this.ssny = ssny;
    }

    public String getQzdbz() {
        return qzdbz;
    }

    public void setQzdbz(String qzdbz) {
        this.qzdbz = qzdbz;
    }

    /**
     * The period start and end are plain strings with no ordering or format check between skssqq
     * and skssqz.
     */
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

    /**
     * The flag accepts any string; the class enforces no set of allowed values.
     */
    public String getZfsbz() {
        return zfsbz;
    }

    public void setZfsbz(String zfsbz) {
        this.zfsbz = zfsbz;
    }

    public String getRdzsuuid() {
        return rdzsuuid;
    }

    public void setRdzsuuid(String rdzsuuid) {
        this.rdzsuuid = rdzsuuid;
    }

    public String getQybz() {
        return qybz;
    }

    public void setQybz(String qybz) {
        this.qybz = qybz;
    }

    public String getYyts() {
        return yyts;
    }

    public void setYyts(String yyts) {
        this.yyts = yyts;
    }

    public String getJmbz() {
        return jmbz;
    }

    public void setJmbz(String jmbz) {
        this.jmbz = jmbz;
    }

    public String getQzd() {
        return qzd;
    }

    public void setQzd(String qzd) {
        this.qzd = qzd;
    }

    public String getRdpzuuid() {
        return rdpzuuid;
    }

    public void setRdpzuuid(String rdpzuuid) {
        this.rdpzuuid = rdpzuuid;
    }

    public String getFpje() {
        return fpje;
    }

    public void setFpje(String fpje) {
        this.fpje = fpje;
    }

    public String getHyDm() {
        return hyDm;
    }

    public void setHyDm(String hyDm) {
        this.hyDm = hyDm;
    }

    /**
     * Prints every field in quotes in a fixed order, and a null field appears as 'null'. For
     * example, with only zsxmDm set to X, the output begins "DqdegtgshnsfyjssbbBean{zsxmDm='X',
     * zspmDm='null', …" and ends with ssjmxzDm.
     */
    @Override
    public String toString() {
        return "DqdegtgshnsfyjssbbBean{" +
                "zsxmDm='" + zsxmDm + '\'' +
                ", zspmDm='" + zspmDm + '\'' +
                ", jsyj='" + jsyj + '\'' +
                ", hdse='" + hdse + '\'' +
                ", sl1='" + sl1 + '\'' +
                ", ynse='" + ynse + '\'' +
                ", hdynsjye='" + hdynsjye + '\'' +
                ", jmse='" + jmse + '\'' +
                ", yjse='" + yjse + '\'' +
                ", ybtse='" + ybtse + '\'' +
                ", sjynsjye='" + sjynsjye + '\'' +
                ", ssny='" + ssny + '\'' +
                ", qzdbz='" + qzdbz + '\'' +
                ", skssqq='" + skssqq + '\'' +
                ", skssqz='" + skssqz + '\'' +
                ", zfsbz='" + zfsbz + '\'' +
                ", rdzsuuid='" + rdzsuuid + '\'' +
                ", qybz='" + qybz + '\'' +
                ", yyts='" + yyts + '\'' +
                ", jmbz='" + jmbz + '\'' +
                ", qzd='" + qzd + '\'' +
                ", rdpzuuid='" + rdpzuuid + '\'' +
                ", fpje='" + fpje + '\'' +
                ", hyDm='" + hyDm + '\'' +
                ", ssjmxzDm='" + ssjmxzDm + '\'' +
                '}';
    }
}
