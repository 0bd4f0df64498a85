/*
 * Holds one row of string data as a Serializable bean with plain getters and setters and no logic.
 * Every amount, area, code and time is kept as a String, so callers parse and format values
 * themselves. Four field families (jmmj, yjmsje, ssjmxzdm, jmsxmmc) repeat with suffixes 1 to 3,
 * and several fields have a companion ending in _att.
 */
package com.zaldavan.gxydbs.module.bsfw.cztdsysnssb;

import java.io.Serializable;

/**
 * Serializable lets an instance travel in a Bundle or Intent extra; with no serialVersionUID
 * declared, Java derives one from the class shape, so adding, removing or renaming a field makes
 * older serialized copies fail to deserialize.
 */
public class DqyjskxxGridlbBean implements Serializable{
    /**
     * Setters store whatever they are given, including null or unparsed text; nothing checks
     * ranges or formats, so validation belongs to the code that fills or reads the bean.
     */
    private String ssny;	//所属月
    /**
     * sl1 has no numbered siblings here, unlike the other fields ending in 1.
     */
    private String sl1;
    private String jsyj;	//计税依据
    private String ssjmxzdm1;
    private String tddjDm;
    private String xgrDm;	//修改人
    /**
     * The 1, 2 and 3 fields share only an index suffix; the class ties nothing together, so any
     * pairing of jmmj1 with yjmsje1, ssjmxzdm1 and jmsxmmc1 is up to callers.
     */
    private String jmmj1;	//减免面积1
    private String jmmj2;	//减免面积2
    private String jmmj3;	//减免面积3
    private String ybtse;	//应补退税额
    private String syuuid;
    private String ysuuid;
    private String yjmsje1;	//已减免税金额1
    private String yjmsje2;	//已减免税金额2
    private String yjmsje3;	//已减免税金额3
    private String ssjmxzdm2;
    private String ynse;
    private String ssjmxzdm3;
    private String jmse;
    private String jmsxmmc2;
    private String jmsxmmc3;
    private String jmsxmmc1;
    private String yjse;
    /**
     * sjtbSj and xgrDm are the only unnumbered fields with an _att companion; the other unnumbered
     * fields, such as ssny, jsyj, ybtse and yjse, have none.
     */
    private String sjtbSj;

    /**
     * Each _att field is stored apart from its base field, and setting one never touches the
     * other, so code that updates a value must also update its _att partner if the two are meant
     * to match.
     */
    private String jmmj1_att;
    private String jmmj2_att;
    private String jmmj3_att;
    private String yjmsje1_att;
    private String yjmsje2_att;
    private String yjmsje3_att;

    private String ssjmxzdm1_att;
    private String ssjmxzdm2_att;
    private String ssjmxzdm3_att;
    private String jmsxmmc3_att;
    private String jmsxmmc2_att;
    private String jmsxmmc1_att;

    private String xgrDm_att;
    private String sjtbSj_att;

    /**
     * Accessors are in a different order from the field declarations; each reads or writes only
     * its own field, so their order has no effect.
     */
    public String getSjtbSj_att() {
        return sjtbSj_att;
    }

    public void setSjtbSj_att(String sjtbSj_att) {
        this.sjtbSj_att = sjtbSj_att;
    }

    public String getYjmsje2_att() {
        return yjmsje2_att;
    }

    public void setYjmsje2_att(String yjmsje2_att) {
        this.yjmsje2_att = yjmsje2_att;
    }

    public String getSsjmxzdm2_att() {
        return ssjmxzdm2_att;
    }

    public void setSsjmxzdm2_att(String ssjmxzdm2_att) {
        this.ssjmxzdm2_att = ssjmxzdm2_att;
    }

    public String getXgrDm_att() {
        return xgrDm_att;
    }

    public void setXgrDm_att(String xgrDm_att) {
        this.xgrDm_att = xgrDm_att;
    }

    public String getJmsxmmc3_att() {
        return jmsxmmc3_att;
    }

    public void setJmsxmmc3_att(String jmsxmmc3_att) {
        this.jmsxmmc3_att = jmsxmmc3_att;
    }

    public String getSsjmxzdm3_att() {
        return ssjmxzdm3_att;
    }

    public void setSsjmxzdm3_att(String ssjmxzdm3_att) {
        this.ssjmxzdm3_att = ssjmxzdm3_att;
    }

    public String getJmmj1_att() {
        return jmmj1_att;
    }

    public void setJmmj1_att(String jmmj1_att) {
        this.jmmj1_att = jmmj1_att;
    }

    public String getYjmsje3_att() {
        return yjmsje3_att;
    }

    public void setYjmsje3_att(String yjmsje3_att) {
        this.yjmsje3_att = yjmsje3_att;
    }

    public String getJmsxmmc2_att() {
        return jmsxmmc2_att;
    }

    public void setJmsxmmc2_att(String jmsxmmc2_att) {
        this.jmsxmmc2_att = jmsxmmc2_att;
    }

    public String getJmsxmmc1_att() {
        return jmsxmmc1_att;
    }

    public void setJmsxmmc1_att(String jmsxmmc1_att) {
        this.jmsxmmc1_att = jmsxmmc1_att;
    }

    public String getJmmj3_att() {
        return jmmj3_att;
    }

    public void setJmmj3_att(String jmmj3_att) {
        this.jmmj3_att = jmmj3_att;
    }

    public String getSsjmxzdm1_att() {
        return ssjmxzdm1_att;
    }

    public void setSsjmxzdm1_att(String ssjmxzdm1_att) {
        this.ssjmxzdm1_att = ssjmxzdm1_att;
    }

    public String getJmmj2_att() {
        return jmmj2_att;
    }

    public void setJmmj2_att(String jmmj2_att) {
        this.jmmj2_att = jmmj2_att;
    }

    public String getYjmsje1_att() {
        return yjmsje1_att;
    }

    public void setYjmsje1_att(String yjmsje1_att) {
        this.yjmsje1_att = yjmsje1_att;
    }

    /**
     * The accessors for the base fields start here, after all the _att accessors.
     */
    public String getTddjDm() {
        return tddjDm;
    }

    public void setTddjDm(String tddjDm) {
        this.tddjDm = tddjDm;
    }

    public String getSyuuid() {
        return syuuid;
    }

    public void setSyuuid(String syuuid) {
        this.syuuid = syuuid;
    }

    public String getYsuuid() {
        return ysuuid;
    }

    public void setYsuuid(String ysuuid) {
        this.ysuuid = ysuuid;
    }

    public String getSsjmxzdm3() {
        return ssjmxzdm3;
    }

    public void setSsjmxzdm3(String ssjmxzdm3) {
        this.ssjmxzdm3 = ssjmxzdm3;
    }

    public String getSsjmxzdm2() {
        return ssjmxzdm2;
    }

    public void setSsjmxzdm2(String ssjmxzdm2) {
        this.ssjmxzdm2 = ssjmxzdm2;
    }

    /**
     * ynse, jmse, yjse and ybtse are stored independently; the bean never computes one from
     * another, so keeping any arithmetic between them consistent is the caller's job.
     */
    public String getYnse() {
        return ynse;
    }

    public void setYnse(String ynse) {
        this.ynse = ynse;
    }

    public String getYjmsje1() {
        return yjmsje1;
    }

    public void setYjmsje1(String yjmsje1) {
        this.yjmsje1 = yjmsje1;
    }

    public String getJsyj() {
        return jsyj;
    }

    public void setJsyj(String jsyj) {
        this.jsyj = jsyj;
    }

    public String getJmmj1() {
        return jmmj1;
    }

    public void setJmmj1(String jmmj1) {
        this.jmmj1 = jmmj1;
    }

    public String getXgrDm() {
        return xgrDm;
    }

    public void setXgrDm(String xgrDm) {
        this.xgrDm = xgrDm;
    }

    public String getSsjmxzdm1() {
        return ssjmxzdm1;
    }

    public void setSsjmxzdm1(String ssjmxzdm1) {
        this.ssjmxzdm1 = ssjmxzdm1;
    }

    public String getJmmj2() {
        return jmmj2;
    }

    public void setJmmj2(String jmmj2) {
        this.jmmj2 = jmmj2;
    }

    public String getJmmj3() {
        return jmmj3;
    }

    public void setJmmj3(String jmmj3) {
        this.jmmj3 = jmmj3;
    }

    public String getSsny() {
        return ssny;
    }

    public void setSsny(String ssny) {
        this.ssny = ssny;
    }

    public String getJmsxmmc3() {
        return jmsxmmc3;
    }

    public void setJmsxmmc3(String jmsxmmc3) {
        this.jmsxmmc3 = jmsxmmc3;
    }

    public String getSl1() {
        return sl1;
    }

    public void setSl1(String sl1) {
        this.sl1 = sl1;
    }

    public String getYbtse() {
        return ybtse;
    }

    public void setYbtse(String ybtse) {
        this.ybtse = ybtse;
    }

    public String getYjmsje2() {
        return yjmsje2;
    }

    public void setYjmsje2(String yjmsje2) {
        this.yjmsje2 = yjmsje2;
    }

    public String getYjmsje3() {
        return yjmsje3;
    }

    public void setYjmsje3(String yjmsje3) {
        this.yjmsje3 = yjmsje3;
    }

    public String getJmse() {
        return jmse;
    }

    public void setJmse(String jmse) {
        this.jmse = jmse;
    }

    /**
     * sjtbSj is kept as raw text with no parsing.
     */
    public String getSjtbSj() {
        return sjtbSj;
    }

    public void setSjtbSj(String sjtbSj) {
        this.sjtbSj = sjtbSj;
    }

    public String getJmsxmmc2() {
        return jmsxmmc2;
    }

    public void setJmsxmmc2(String jmsxmmc2) {
        this.jmsxmmc2 = jmsxmmc2;
    }

    public String getJmsxmmc1() {
        return jmsxmmc1;
    }

    public void setJmsxmmc1(String jmsxmmc1) {
        this.jmsxmmc1 = jmsxmmc1;
    }

    public String getYjse() {
        return yjse;
    }

    public void setYjse(String yjse) {
        this.yjse = yjse;
    }
}
