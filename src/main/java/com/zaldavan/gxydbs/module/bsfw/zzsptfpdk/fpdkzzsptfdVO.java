/*
 * Carries seventeen string values of the invoice part behind plain getters and setters with no
 * checks: ten prefixed xhf for the seller and seven prefixed ghf for the buyer. The seller side
 * has three values the buyer side lacks, xhfsfzjzlDm, xhfsfzjhm and xhfdjxh. Both sides share the
 * nsrsbh, nsrmc, khyhDm, yhyywdmc, yhzh, dz and lxdh suffixes. The details screen reads a fetched
 * fpdkZzsptfpVO map by these same keys and lists xhfnsrmc, xhfnsrsbh, xhfdz, xhflxdh, ghfnsrmc and
 * ghfnsrsbh when they are present.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsptfpdk;

/**
 * Invoice part (fpdkZzsptfpVO) of a substitute-invoice pre-fill form: seller (xhf) and buyer (ghf) details under the request's element names.
 */
public class fpdkzzsptfdVO {

    /**
     * Every field starts as an empty string, so a getter gives "" rather than null until it is
     * set; a setter passed null stores null.
     */
    private String xhfsfzjzlDm = "";
    private String xhfsfzjhm = "";
    private String xhfdjxh = "";
    private String xhfnsrsbh = "";
    private String xhfnsrmc = "";
    private String xhfkhyhDm = "";
    private String xhfyhyywdmc = "";
    private String xhfyhzh = "";
    private String xhflxdh = "";
    private String xhfdz = "";
    /**
     * The buyer fields mirror the seller fields from xhfnsrsbh on, but here ghfdz comes before
     * ghflxdh, while the seller has xhflxdh before xhfdz. Match the two sides by suffix, not by
     * position.
     */
    private String ghfnsrsbh = "";
    private String ghfnsrmc = "";
    private String ghfkhyhDm = "";
    private String ghfyhyywdmc = "";
    private String ghfyhzh = "";
    private String ghfdz = "";
    private String ghflxdh = "";

    public String getXhfsfzjzlDm() {
        return xhfsfzjzlDm;
    }

    public void setXhfsfzjzlDm(String xhfsfzjzlDm) {
        this.xhfsfzjzlDm = xhfsfzjzlDm;
    }

    public String getXhfsfzjhm() {
        return xhfsfzjhm;
    }

    public void setXhfsfzjhm(String xhfsfzjhm) {
        this.xhfsfzjhm = xhfsfzjhm;
    }

    public String getXhfdjxh() {
        return xhfdjxh;
    }

    public void setXhfdjxh(String xhfdjxh) {
        this.xhfdjxh = xhfdjxh;
    }

    public String getXhfnsrsbh() {
        return xhfnsrsbh;
    }

    public void setXhfnsrsbh(String xhfnsrsbh) {
        this.xhfnsrsbh = xhfnsrsbh;
    }

    public String getXhfnsrmc() {
        return xhfnsrmc;
    }

    public void setXhfnsrmc(String xhfnsrmc) {
        this.xhfnsrmc = xhfnsrmc;
    }

    public String getXhfkhyhDm() {
        return xhfkhyhDm;
    }

    public void setXhfkhyhDm(String xhfkhyhDm) {
        this.xhfkhyhDm = xhfkhyhDm;
    }

    public String getXhfyhyywdmc() {
        return xhfyhyywdmc;
    }

    public void setXhfyhyywdmc(String xhfyhyywdmc) {
        this.xhfyhyywdmc = xhfyhyywdmc;
    }

    public String getXhfyhzh() {
        return xhfyhzh;
    }

    public void setXhfyhzh(String xhfyhzh) {
        this.xhfyhzh = xhfyhzh;
    }

    public String getXhflxdh() {
        return xhflxdh;
    }

    public void setXhflxdh(String xhflxdh) {
        this.xhflxdh = xhflxdh;
    }

    public String getXhfdz() {
        return xhfdz;
    }

    public void setXhfdz(String xhfdz) {
        this.xhfdz = xhfdz;
    }

    public String getGhfnsrsbh() {
        return ghfnsrsbh;
    }

    public void setGhfnsrsbh(String ghfnsrsbh) {
        this.ghfnsrsbh = ghfnsrsbh;
    }

    public String getGhfnsrmc() {
        return ghfnsrmc;
    }

    public void setGhfnsrmc(String ghfnsrmc) {
        this.ghfnsrmc = ghfnsrmc;
    }

    public String getGhfkhyhDm() {
        return ghfkhyhDm;
    }

    public void setGhfkhyhDm(String ghfkhyhDm) {
        this.ghfkhyhDm = ghfkhyhDm;
    }

    public String getGhfyhyywdmc() {
        return ghfyhyywdmc;
    }

    public void setGhfyhyywdmc(String ghfyhyywdmc) {
        this.ghfyhyywdmc = ghfyhyywdmc;
    }

    public String getGhfyhzh() {
        return ghfyhzh;
    }

    public void setGhfyhzh(String ghfyhzh) {
        this.ghfyhzh = ghfyhzh;
    }

    public String getGhfdz() {
        return ghfdz;
    }

    public void setGhfdz(String ghfdz) {
        this.ghfdz = ghfdz;
    }

    public String getGhflxdh() {
        return ghflxdh;
    }

    public void setGhflxdh(String ghflxdh) {
        this.ghflxdh = ghflxdh;
    }
}
