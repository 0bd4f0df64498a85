/*
 * Holds one record of properties as a serializable bean, each reachable through a getter and
 * setter that store and return a String unchanged. It does no parsing, validation or copying, so
 * every field starts as null, and any format rule for codes, dates or numbers belongs to the code
 * that fills it. Most value fields are paired with a field of the same stem plus an _att suffix.
 * The two halves of a pair are independent, so setting one never changes the other.
 */
package com.zaldavan.gxydbs.module.bsfw.cztdsysnssb;

import java.io.Serializable;

/**
 * Default Java serialization applies with no declared serialVersionUID. Adding, removing or
 * renaming any field here changes the computed id, and instances serialized by an older build will
 * then fail to deserialize.
 */
public class ZdxxGridlbBean implements Serializable {
    /**
     * sjtbSj_att pairs by name with sjtbSj further down. Nothing else relates them, so code that
     * copies one must copy the other itself.
     */
    private String sjtbSj_att;
    
    /**
     * tddj and tddj_att sit together here, while the other pairs are split between the _att block
     * above and the value block below. Field order in the class has no effect on behaviour.
     */
    private String tddj;
    private String tddj_att;
    public String getTddj() {
		return tddj;
	}
	public void setTddj(String tddj) {
		this.tddj = tddj;
	}
	public String getTddj_att() {
		return tddj_att;
	}
	public void setTddj_att(String tddj_att) {
		this.tddj_att = tddj_att;
	}
	/**
	 * Each _att field in this block has a value field with the same stem in the block below, for
	 * example tdmc1_att and tdmc1, and both start as null.
	 */
	private String tdmc1_att;
    
    private String czrsj_att;
    
    private String dh1_att;
    
    private String tdsyzbh_att;
    
    private String hyDm_att;
    
    private String djzclxDm_att;
    
    private String lsgx_att;
    
    private String qztdkfcb_att;
    
    private String zxrq_att;
    
    private String tdsyqrmc_att;
    
    private String tdsyqrnsrsbh_att;
    
    private String dlrsfzjhm1_att;
    
    private String qzqdtdsyqzfje_att;
    
    public String getTdmc1_att() {
        return tdmc1_att;
    }
    
    public void setTdmc1_att(String tdmc1_att) {
        this.tdmc1_att = tdmc1_att;
    }
    
    public String getZxrq_att() {
        return zxrq_att;
    }
    
    public void setZxrq_att(String zxrq_att) {
        this.zxrq_att = zxrq_att;
    }
    
    public String getTdsyqrmc_att() {
        return tdsyqrmc_att;
    }
    
    public void setTdsyqrmc_att(String tdsyqrmc_att) {
        this.tdsyqrmc_att = tdsyqrmc_att;
    }
    
    public String getTdsyqrnsrsbh_att() {
        return tdsyqrnsrsbh_att;
    }
    
    public void setTdsyqrnsrsbh_att(String tdsyqrnsrsbh_att) {
        this.tdsyqrnsrsbh_att = tdsyqrnsrsbh_att;
    }
    
    public String getDlrsfzjhm1_att() {
        return dlrsfzjhm1_att;
    }
    
    public void setDlrsfzjhm1_att(String dlrsfzjhm1_att) {
        this.dlrsfzjhm1_att = dlrsfzjhm1_att;
    }
    
    public String getQzqdtdsyqzfje_att() {
        return qzqdtdsyqzfje_att;
    }
    
    public void setQzqdtdsyqzfje_att(String qzqdtdsyqzfje_att) {
        this.qzqdtdsyqzfje_att = qzqdtdsyqzfje_att;
    }
    
    /**
     * getNsywzzsj_att reads a field declared further down. Java resolves fields across the whole
     * class body, so moving that declaration would change nothing.
     */
    public String getNsywzzsj_att() {
        return nsywzzsj_att;
    }
    
    public void setNsywzzsj_att(String nsywzzsj_att) {
        this.nsywzzsj_att = nsywzzsj_att;
    }
    
    /**
     * The setters and getters in this run are listed apart from each other, but each one touches
     * only its own field, so their order has no effect.
     */
    public void setCzrsj_att(String czrsj_att) {
        this.czrsj_att = czrsj_att;
    }
    
    public void setDh1_att(String dh1_att) {
        this.dh1_att = dh1_att;
    }
    
    public void setTdsyzbh_att(String tdsyzbh_att) {
        this.tdsyzbh_att = tdsyzbh_att;
    }
    
    public void setHyDm_att(String hyDm_att) {
        this.hyDm_att = hyDm_att;
    }
    
    public void setDjzclxDm_att(String djzclxDm_att) {
        this.djzclxDm_att = djzclxDm_att;
    }
    
    public void setLsgx_att(String lsgx_att) {
        this.lsgx_att = lsgx_att;
    }
    
    public void setQztdkfcb_att(String qztdkfcb_att) {
        this.qztdkfcb_att = qztdkfcb_att;
    }
    
    public String getCzrsj_att() {
        return czrsj_att;
    }
    
    public String getDh1_att() {
        return dh1_att;
    }
    
    public String getTdsyzbh_att() {
        return tdsyzbh_att;
    }
    
    public String getHyDm_att() {
        return hyDm_att;
    }
    
    public String getDjzclxDm_att() {
        return djzclxDm_att;
    }
    
    public String getLsgx_att() {
        return lsgx_att;
    }
    
    public String getQztdkfcb_att() {
        return qztdkfcb_att;
    }
    private String nsywzzsj_att;
    
    public String getSjtbSj_att() {
        return sjtbSj_att;
    }
    
    public void setSjtbSj_att(String sjtbSj_att) {
        this.sjtbSj_att = sjtbSj_att;
    }
    
    /**
     * All value fields are plain Strings, so a field holding a date or a number keeps whatever
     * text the caller supplied. Comparing two date strings orders them by character, which matches
     * time order only when both share one fixed-width pattern such as yyyy-MM-dd.
     */
    private String nsrsbh;
    private String czrsj;
    private String nsrlx;
    private String tdxzDm;
    private String hyDm;
    private String lsgx;
    private String yxbz;
    private String zxrq;
    private String qztdkfcb;
    private String csqdsj;
    private String jdxzDm;
    private String lrrDm;
    private String djxh;
    private String sjtbSj;
    private String tdqdfsDm;
    private String tdmc1;
    private String zytdmj1;
    private String tdsyzbh;
    private String dlrsfzjhm1;
    private String tdytDm/*用途Dm*/;
    private String pkbz;
    private String xgrDm;
    private String slr;
    private String slrq;
    private String zgswskfjDm;
    private String tdzldz;
    private String yxqq;
    private String yxqz;
    private String xzqhszDm;
    private String tdsyqrdjxh;
    private String tdsybh/*编号*/;
    private String tdsyqrmc;
    private String tdsyqrnsrsbh;
    private String slswjg;
    private String nsywzzsj;
    private String tbrq;
    private String sjgsdq;
    private String dh1/*电话*/;
    /**
     * qzqdtdsyqzfje is text, so any arithmetic on it needs parsing first. new BigDecimal("12.50")
     * keeps both decimals, while Double.parseDouble gives a binary approximation.
     */
    private String qzqdtdsyqzfje;
    private String syuuid;
    private String djzclxDm;
    
    /**
     * Getters return the stored String reference, and since String is immutable a caller cannot
     * change the bean's state through the returned value.
     */
    public String getQzqdtdsyqzfje() {
        return qzqdtdsyqzfje;
    }
    
    public void setQzqdtdsyqzfje(String qzqdtdsyqzfje) {
        this.qzqdtdsyqzfje = qzqdtdsyqzfje;
    }
    
    /**
     * A null from any getter means the field was either never set or set to null. The bean keeps
     * no marker that tells these two cases apart.
     */
    public String getNsrsbh() {
        return nsrsbh;
    }
    
    public void setNsrsbh(String nsrsbh) {
        this.nsrsbh = nsrsbh;
    }
    
    public String getSlrq() {
        return slrq;
    }
    
    public void setSlrq(String slrq) {
        this.slrq = slrq;
    }
    
    public String getSlr() {
        return slr;
    }
    
    public void setSlr(String slr) {
        this.slr = slr;
    }
    
    public String getTdzldz() {
        return tdzldz;
    }
    
    public void setTdzldz(String tdzldz) {
        this.tdzldz = tdzldz;
    }
    
    public String getXgrDm() {
        return xgrDm;
    }
    
    /**
     * Written on one line but behaves like every other setter: it overwrites xgrDm, including with
     * null.
     */
    public void setXgrDm(String xgrDm) { this.xgrDm = xgrDm; }
    
    public String getQztdkfcb() {
        return qztdkfcb;
    }
    
    public void setQztdkfcb(String qztdkfcb) {
        this.qztdkfcb = qztdkfcb;
    }
    
    public String getJdxzDm() {
        return jdxzDm;
    }
    
    public void setJdxzDm(String jdxzDm) {
        this.jdxzDm = jdxzDm;
    }
    
    public String getLrrDm() {
        return lrrDm;
    }
    
    public void setLrrDm(String lrrDm) {
        this.lrrDm = lrrDm;
    }
    
    public String getDjxh() {
        return djxh;
    }
    
    public void setDjxh(String djxh) {
        this.djxh = djxh;
    }
    
    public String getTdqdfsDm() {
        return tdqdfsDm;
    }
    
    public void setTdqdfsDm(String tdqdfsDm) {
        this.tdqdfsDm = tdqdfsDm;
    }
    
    public String getTdmc1() {
        return tdmc1;
    }
    
    public void setTdmc1(String tdmc1) {
        this.tdmc1 = tdmc1;
    }
    
    public String getTdytDm() {
        return tdytDm;
    }
    
    public void setTdytDm(String tdytDm) {
        this.tdytDm = tdytDm;
    }
    
    public String getTdsyzbh() {
        return tdsyzbh;
    }
    
    public void setTdsyzbh(String tdsyzbh) {
        this.tdsyzbh = tdsyzbh;
    }
    
    public String getDlrsfzjhm1() {
        return dlrsfzjhm1;
    }
    
    public void setDlrsfzjhm1(String dlrsfzjhm1) {
        this.dlrsfzjhm1 = dlrsfzjhm1;
    }
    
    public String getTdsybh() {
        return tdsybh;
    }
    
    public void setTdsybh(String tdsybh) {
        this.tdsybh = tdsybh;
    }
    
    public String getTdsyqrmc() {
        return tdsyqrmc;
    }
    
    public void setTdsyqrmc(String tdsyqrmc) {
        this.tdsyqrmc = tdsyqrmc;
    }
    
    public String getCzrsj() {
        return czrsj;
    }
    
    public void setCzrsj(String czrsj) {
        this.czrsj = czrsj;
    }
    
    public String getSjtbSj() {
        return sjtbSj;
    }
    
    public void setSjtbSj(String sjtbSj) {
        this.sjtbSj = sjtbSj;
    }
    
    public String getNsrlx() {
        return nsrlx;
    }
    
    public void setNsrlx(String nsrlx) {
        this.nsrlx = nsrlx;
    }
    
    public String getPkbz() {
        return pkbz;
    }
    
    public void setPkbz(String pkbz) {
        this.pkbz = pkbz;
    }
    
    public String getTbrq() {
        return tbrq;
    }
    
    public void setTbrq(String tbrq) {
        this.tbrq = tbrq;
    }
    
    public String getTdsyqrnsrsbh() {
        return tdsyqrnsrsbh;
    }
    
    public void setTdsyqrnsrsbh(String tdsyqrnsrsbh) {
        this.tdsyqrnsrsbh = tdsyqrnsrsbh;
    }
    
    public String getHyDm() {
        return hyDm;
    }
    
    public void setHyDm(String hyDm) {
        this.hyDm = hyDm;
    }
    
    public String getYxbz() {
        return yxbz;
    }
    
    public void setYxbz(String yxbz) {
        this.yxbz = yxbz;
    }
    
    public String getCsqdsj() {
        return csqdsj;
    }
    
    public void setCsqdsj(String csqdsj) {
        this.csqdsj = csqdsj;
    }
    
    public String getTdxzDm() {
        return tdxzDm;
    }
    
    public void setTdxzDm(String tdxzDm) {
        this.tdxzDm = tdxzDm;
    }
    
    /**
     * syuuid also exists in WqyjskxxGridBean. The two beans hold it as separate Strings, so
     * nothing keeps them in step.
     */
    public String getSyuuid() {
        return syuuid;
    }
    
    public void setSyuuid(String syuuid) {
        this.syuuid = syuuid;
    }
    
    public String getTdsyqrdjxh() {
        return tdsyqrdjxh;
    }
    
    public void setTdsyqrdjxh(String tdsyqrdjxh) {
        this.tdsyqrdjxh = tdsyqrdjxh;
    }
    
    public String getNsywzzsj() {
        return nsywzzsj;
    }
    
    public void setNsywzzsj(String nsywzzsj) {
        this.nsywzzsj = nsywzzsj;
    }
    
    public String getSlswjg() {
        return slswjg;
    }
    
    public void setSlswjg(String slswjg) {
        this.slswjg = slswjg;
    }
    
    public String getSjgsdq() {
        return sjgsdq;
    }
    
    public void setSjgsdq(String sjgsdq) {
        this.sjgsdq = sjgsdq;
    }
    
    public String getDjzclxDm() {
        return djzclxDm;
    }
    
    public void setDjzclxDm(String djzclxDm) {
        this.djzclxDm = djzclxDm;
    }
    
    public String getZgswskfjDm() {
        return zgswskfjDm;
    }
    
    public void setZgswskfjDm(String zgswskfjDm) {
        this.zgswskfjDm = zgswskfjDm;
    }
    
    public String getXzqhszDm() {
        return xzqhszDm;
    }
    
    public void setXzqhszDm(String xzqhszDm) {
        this.xzqhszDm = xzqhszDm;
    }
    
    /**
     * yxqq and yxqz are independent fields, and the bean applies no check between them when either
     * is set.
     */
    public String getYxqq() {
        return yxqq;
    }
    
    public void setYxqq(String yxqq) {
        this.yxqq = yxqq;
    }
    
    public String getDh1() {
        return dh1;
    }
    
    public void setDh1(String dh1) {
        this.dh1 = dh1;
    }
    
    public String getYxqz() {
        return yxqz;
    }
    
    public void setYxqz(String yxqz) {
        this.yxqz = yxqz;
    }
    
    public String getZytdmj1() {
        return zytdmj1;
    }
    
    public void setZytdmj1(String zytdmj1) {
        this.zytdmj1 = zytdmj1;
    }
    
    public String getLsgx() {
        return lsgx;
    }
    
    public void setLsgx(String lsgx) {
        this.lsgx = lsgx;
    }
    
    public String getZxrq() {
        return zxrq;
    }
    
    /**
     * Last accessor pair. A property added to this bean needs a getter and setter in the same
     * get/set naming for JavaBeans introspection to find it as a property.
     */
    public void setZxrq(String zxrq) {
        this.zxrq = zxrq;
    }
}
