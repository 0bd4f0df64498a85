/*
 * Holds a flat set of string settings that Jackson fills from a JSON object whose keys are the
 * uppercase field names. Callers read the values through getters. Many getters substitute a fixed
 * default when the field is null, so a key that is missing from the JSON, or sent as null, still
 * yields a value. The other getters return null in that case. Nothing is validated or converted:
 * flags, numbers and embedded JSON all stay strings. toString prints the raw fields, not the
 * defaulted getter results.
 */
package com.zaldavan.gxydbs.base.model;

/**
 * No constructor is declared, so the implicit no-argument one creates an instance with every field
 * null, which Jackson uses before assigning the annotated fields.
 */
public class AppXtcs {

    @com.fasterxml.jackson.annotation.JsonProperty(value = "AES_KEY")
    private String AES_KEY;

    @com.fasterxml.jackson.annotation.JsonProperty(value = "LHJYSBTZYY")
    private String LHJYSBTZYY;
    @com.fasterxml.jackson.annotation.JsonProperty(value = "SFYXLHJYSB")
    private String SFYXLHJYSB;

    @com.fasterxml.jackson.annotation.JsonProperty(value = "SFYXSB")
    private String SFYXSB;

    @com.fasterxml.jackson.annotation.JsonProperty(value = "SFYXDKJK")
    private String SFYXDKJK;

    @com.fasterxml.jackson.annotation.JsonProperty(value = "SFYXSBJK")
    private String SFYXSBJK;

    @com.fasterxml.jackson.annotation.JsonProperty(value = "SFYXLHJYSBJK")
    private String SFYXLHJYSBJK;



    @com.fasterxml.jackson.annotation.JsonProperty(value = "ZKZPXX")
    private String ZKZPXX;
    @com.fasterxml.jackson.annotation.JsonProperty(value = "CXSSXBZ")
    private String CXSSXBZ;
    @com.fasterxml.jackson.annotation.JsonProperty(value = "SFPJBS")
    private String SFPJBS;
    @com.fasterxml.jackson.annotation.JsonProperty(value = "SFQYGAXTYZ")
    private String SFQYGAXTYZ;

    @com.fasterxml.jackson.annotation.JsonProperty(value = "SMRZFS")
    private String SMRZFS;



    @com.fasterxml.jackson.annotation.JsonProperty(value = "ZZSQZD")
    private String ZZSQZD;
    @com.fasterxml.jackson.annotation.JsonProperty(value = "SFQYYJLSB")
    private String SFQYYJLSB;
    @com.fasterxml.jackson.annotation.JsonProperty(value = "YQJS")
    private String YQJS;
    @com.fasterxml.jackson.annotation.JsonProperty(value = "WSZMLX")
    private String WSZMLX;
    @com.fasterxml.jackson.annotation.JsonProperty(value = "SFYXCGSSB")
    private String SFYXCGSSB;
    @com.fasterxml.jackson.annotation.JsonProperty(value = "APPJGSF")
    private String APPJGSF;

    @com.fasterxml.jackson.annotation.JsonProperty(value = "APPSIGNMD5")
    private String APPSIGNMD5;

    @com.fasterxml.jackson.annotation.JsonProperty(value = "BXZZSXM")
    private String BXZZSXM;

    @com.fasterxml.jackson.annotation.JsonProperty(value = "CXSJFW")
    private String CXSJFW;

    @com.fasterxml.jackson.annotation.JsonProperty(value = "DLFS")
    private String DLFS;

    @com.fasterxml.jackson.annotation.JsonProperty(value = "DQDEZXSBSFXGYSX")
    private String DQDEZXSBSFXGYSX;

    @com.fasterxml.jackson.annotation.JsonProperty(value = "GRSDSKCE")
    private String GRSDSKCE;

    @com.fasterxml.jackson.annotation.JsonProperty(value = "HQTZSJJG")
    private String HQTZSJJG;

    @com.fasterxml.jackson.annotation.JsonProperty(value = "SFYX0SB")
    private String SFYX0SB;

    @com.fasterxml.jackson.annotation.JsonProperty(value = "TYSBZSXMHQFS")
    private String TYSBZSXMHQFS;

    @com.fasterxml.jackson.annotation.JsonProperty(value = "ZFPLSB")
    private String ZFPLSB;

    @com.fasterxml.jackson.annotation.JsonProperty(value = "ZZFBQ")
    private String ZZFBQ;

    @com.fasterxml.jackson.annotation.JsonProperty(value = "FLZLURL")
    private String FLZLURL;

    @com.fasterxml.jackson.annotation.JsonProperty(value = "FTPURL")
    private String FTPURL;

    @com.fasterxml.jackson.annotation.JsonProperty(value = "JBRLXDH")
    private String JBRLXDH;

    @com.fasterxml.jackson.annotation.JsonProperty(value = "BLQX")
    private String BLQX;

    @com.fasterxml.jackson.annotation.JsonProperty(value = "ZRRZCYZMQYBZ")
    private String ZRRZCYZMQYBZ;

    @com.fasterxml.jackson.annotation.JsonProperty(value = "CGJKQXSFYXJK")
    private String CGJKQXSFYXJK;

    @com.fasterxml.jackson.annotation.JsonProperty(value = "TZGGFL")
    private String TZGGFL;

    @com.fasterxml.jackson.annotation.JsonProperty(value = "XGMRMM")
    private String XGMRMM;

    @com.fasterxml.jackson.annotation.JsonProperty(value = "ZFSBBSJYZ")
    private String ZFSBBSJYZ;

    @com.fasterxml.jackson.annotation.JsonProperty(value = "BXYSBZSPM")
    private String BXYSBZSPM;


    @com.fasterxml.jackson.annotation.JsonProperty(value = "XNDSB")
    private String XNDSB;


    @com.fasterxml.jackson.annotation.JsonProperty(value = "YQSB")
    private String YQSB;


    @com.fasterxml.jackson.annotation.JsonProperty(value = "DLNSRZTJK")
    private String DLNSRZTJK;


    @com.fasterxml.jackson.annotation.JsonProperty(value = "SFQYSM")
    private String SFQYSM;


    @com.fasterxml.jackson.annotation.JsonProperty(value = "SFQYXFOCR")
    private String SFQYXFOCR;


    @com.fasterxml.jackson.annotation.JsonProperty(value = "QYRXDH")
    private String QYRXDH;


    @com.fasterxml.jackson.annotation.JsonProperty(value = "RXDHHM")
    private String RXDHHM;


    @com.fasterxml.jackson.annotation.JsonProperty(value = "SFQYCXTJ")
    private String SFQYCXTJ;



    /**
     * These key and config values are stored and returned as the text received; this class does
     * not parse or decode them.
     */
    @com.fasterxml.jackson.annotation.JsonProperty(value = "THIRDPAY_CONFIG")
    private String THIRDPAY_CONFIG;



    @com.fasterxml.jackson.annotation.JsonProperty(value = "THIRDPAY_PRIVATE_KEY")
    private String THIRDPAY_PRIVATE_KEY;


    @com.fasterxml.jackson.annotation.JsonProperty(value = "THIRDPAY_PUBLIC_KEY")
    private String THIRDPAY_PUBLIC_KEY;



    @com.fasterxml.jackson.annotation.JsonProperty(value = "ZFPT_PUBLIC_KEY")
    private String ZFPT_PUBLIC_KEY;



    @com.fasterxml.jackson.annotation.JsonProperty(value = "DWNSRWJMMYZMQYBZ")
    private String DWNSRWJMMYZMQYBZ;


    @com.fasterxml.jackson.annotation.JsonProperty(value = "XYDJ")
    private String XYDJ;


    @com.fasterxml.jackson.annotation.JsonProperty(value = "SSTX")
    private String SSTX;


    @com.fasterxml.jackson.annotation.JsonProperty(value = "KJWSZMLX")
    private String KJWSZMLX;

    @com.fasterxml.jackson.annotation.JsonProperty(value = "JLLC")
    private String JLLC;

    @com.fasterxml.jackson.annotation.JsonProperty(value = "KJMS")
    private String KJMS;


    @com.fasterxml.jackson.annotation.JsonProperty(value = "SFYXJK")
    private String SFYXJK;


    @com.fasterxml.jackson.annotation.JsonProperty(value = "SFQYZRRDL")
    private String SFQYZRRDL;


    @com.fasterxml.jackson.annotation.JsonProperty(value = "CS_ZZSYJSB_YZL")
    private String CS_ZZSYJSB_YZL;

    @com.fasterxml.jackson.annotation.JsonProperty(value = "ZZSFPDKZSL")
    private String ZZSFPDKZSL;

    /**
     * Returns a fixed Chinese message when the field is null. Only null triggers it, so an empty
     * string from the JSON comes back as an empty string.
     */
    public String getLHJYSBTZYY() {
        return LHJYSBTZYY==null?"功能暂停使用":LHJYSBTZYY;
    }

    /**
     * Passing null to any setter whose getter has a default does not keep null visible to readers:
     * the getter returns its default again afterwards.
     */
    public void setLHJYSBTZYY(String LHJYSBTZYY) {
        this.LHJYSBTZYY = LHJYSBTZYY;
    }

    /**
     * Null yields "Y". Any other value, including "" or a lowercase "y", is returned untouched, so
     * a caller testing "Y".equals(...) treats a missing key as "Y" but an empty one as not "Y".
     */
    public String getSFYXLHJYSB() {
        return SFYXLHJYSB==null?"Y":SFYXLHJYSB;
    }

    public void setSFYXLHJYSB(String SFYXLHJYSB) {
        this.SFYXLHJYSB = SFYXLHJYSB;
    }

    /**
     * Same rule as getSFYXLHJYSB: null becomes "Y", and anything else is returned as stored.
     */
    public String getSFYXSB() {
        return SFYXSB==null?"Y":SFYXSB;
    }

    public void setSFYXSB(String SFYXSB) {
        this.SFYXSB = SFYXSB;
    }

    /**
     * Null becomes "Y", as with the other defaulted flags.
     */
    public String getSFYXDKJK() {
        return SFYXDKJK==null?"Y":SFYXDKJK;
    }

    public void setSFYXDKJK(String SFYXDKJK) {
        this.SFYXDKJK = SFYXDKJK;
    }

    /**
     * Null becomes "Y".
     */
    public String getSFYXSBJK() {
        return SFYXSBJK==null?"Y":SFYXSBJK;
    }

    public void setSFYXSBJK(String SFYXSBJK) {
        this.SFYXSBJK = SFYXSBJK;
    }

    /**
     * Null becomes "Y".
     */
    public String getSFYXLHJYSBJK() {
        return SFYXLHJYSBJK==null?"Y":SFYXLHJYSBJK;
    }

    public void setSFYXLHJYSBJK(String SFYXLHJYSBJK) {
        this.SFYXLHJYSBJK = SFYXLHJYSBJK;
    }

    /**
     * Has no default, so a missing key reaches the caller as null; the same holds for every getter
     * here that simply returns its field.
     */
    public String getZKZPXX() {
        return ZKZPXX;
    }

    public void setZKZPXX(String ZKZPXX) {
        this.ZKZPXX = ZKZPXX;
    }

    public String getCXSSXBZ() {
        return CXSSXBZ;
    }

    public void setCXSSXBZ(String CXSSXBZ) {
        this.CXSSXBZ = CXSSXBZ;
    }

    public String getSFPJBS() {
        return SFPJBS;
    }

    public void setSFPJBS(String SFPJBS) {
        this.SFPJBS = SFPJBS;
    }

    /**
     * Defaults to "N" rather than "Y", so a missing key reads as "N" here while it reads as "Y"
     * for the flags above.
     */
    public String getSFQYGAXTYZ() {
        return SFQYGAXTYZ==null?"N":SFQYGAXTYZ;
    }

    public void setSFQYGAXTYZ(String SFQYGAXTYZ) {
        this.SFQYGAXTYZ = SFQYGAXTYZ;
    }

    /**
     * The default is JSON object text, {"smrzfs":"YL"}, not a bare code. A caller that parses the
     * result as JSON gets an object with one smrzfs entry when the field is null.
     */
    public String getSMRZFS() {
        return SMRZFS==null?"{\"smrzfs\":\"YL\"}":SMRZFS;
    }

    public void setSMRZFS(String SMRZFS) {
        this.SMRZFS = SMRZFS;
    }

    public String getZZSQZD() {
        return ZZSQZD;
    }

    public void setZZSQZD(String ZZSQZD) {
        this.ZZSQZD = ZZSQZD;
    }

    /**
     * Null becomes "Y".
     */
    public String getSFQYYJLSB() {
        return SFQYYJLSB==null?"Y":SFQYYJLSB;
    }

    public void setSFQYYJLSB(String SFQYYJLSB) {
        this.SFQYYJLSB = SFQYYJLSB;
    }

    public String getYQJS() {
        return YQJS;
    }

    public void setYQJS(String YQJS) {
        this.YQJS = YQJS;
    }

    public String getWSZMLX() {
        return WSZMLX;
    }

    public void setWSZMLX(String WSZMLX) {
        this.WSZMLX = WSZMLX;
    }

    /**
     * Null becomes "N".
     */
    public String getSFYXCGSSB() {
        return SFYXCGSSB==null?"N":SFYXCGSSB;
    }

    public void setSFYXCGSSB(String SFYXCGSSB) {
        this.SFYXCGSSB = SFYXCGSSB;
    }

    /**
     * Returned as stored, with no default, and not included in toString.
     */
    public String getAES_KEY() {
        return AES_KEY;
    }

    public void setAES_KEY(String AES_KEY) {
        this.AES_KEY = AES_KEY;
    }

    public String getKJWSZMLX() {
        return KJWSZMLX;
    }

    public void setKJWSZMLX(String KJWSZMLX) {
        this.KJWSZMLX = KJWSZMLX;
    }

    /**
     * Concatenates the raw fields, not the getter results, so a null field prints as the text null
     * even where its getter has a default. For example, an unset CXSJFW prints CXSJFW='null',
     * while getCXSJFW() returns "3". Fields appear in the order written here, and some, such as
     * AES_KEY, SMRZFS and YQJS, are not printed at all.
     */
    @Override
    public String toString() {
        return "AppXtcs{" +
                "APPJGSF='" + APPJGSF + '\'' +
                ", APPSIGNMD5='" + APPSIGNMD5 + '\'' +
                ", BXZZSXM='" + BXZZSXM + '\'' +
                ", CXSJFW='" + CXSJFW + '\'' +
                ", DLFS='" + DLFS + '\'' +
                ", DQDEZXSBSFXGYSX='" + DQDEZXSBSFXGYSX + '\'' +
                ", GRSDSKCE='" + GRSDSKCE + '\'' +
                ", HQTZSJJG='" + HQTZSJJG + '\'' +
                ", SFYX0SB='" + SFYX0SB + '\'' +
                ", TYSBZSXMHQFS='" + TYSBZSXMHQFS + '\'' +
                ", ZFPLSB='" + ZFPLSB + '\'' +
                ", ZZFBQ='" + ZZFBQ + '\'' +
                ", FLZLURL='" + FLZLURL + '\'' +
                ", FTPURL='" + FTPURL + '\'' +
                ", JBRLXDH='" + JBRLXDH + '\'' +
                ", BLQX='" + BLQX + '\'' +
                ", ZRRZCYZMQYBZ='" + ZRRZCYZMQYBZ + '\'' +
                ", CGJKQXSFYXJK='" + CGJKQXSFYXJK + '\'' +
                ", TZGGFL='" + TZGGFL + '\'' +
                ", XGMRMM='" + XGMRMM + '\'' +
                ", ZFSBBSJYZ='" + ZFSBBSJYZ + '\'' +
                ", BXYSBZSPM='" + BXYSBZSPM + '\'' +
                ", XNDSB='" + XNDSB + '\'' +
                ", YQSB='" + YQSB + '\'' +
                ", DLNSRZTJK='" + DLNSRZTJK + '\'' +
                ", SFQYSM='" + SFQYSM + '\'' +
                ", SFQYXFOCR='" + SFQYXFOCR + '\'' +
                ", QYRXDH='" + QYRXDH + '\'' +
                ", RXDHHM='" + RXDHHM + '\'' +
                ", SFQYCXTJ='" + SFQYCXTJ + '\'' +
                ", THIRDPAY_CONFIG='" + THIRDPAY_CONFIG + '\'' +
                ", THIRDPAY_PRIVATE_KEY='" + THIRDPAY_PRIVATE_KEY + '\'' +
                ", THIRDPAY_PUBLIC_KEY='" + THIRDPAY_PUBLIC_KEY + '\'' +
                ", ZFPT_PUBLIC_KEY='" + ZFPT_PUBLIC_KEY + '\'' +
                ", DWNSRWJMMYZMQYBZ='" + DWNSRWJMMYZMQYBZ + '\'' +
                ", WSZMLX='" + WSZMLX + '\'' +
                ", XYDJ='" + XYDJ + '\'' +
                ", SSTX='" + SSTX + '\'' +
                ", KJWSZMLX='" + KJWSZMLX + '\'' +
                ", JLLC='" + JLLC + '\'' +
                ", KJMS='" + KJMS + '\'' +
                ", SFYXJK='" + SFYXJK + '\'' +
                ", SFYXCGSSB='" + SFYXCGSSB + '\'' +
                ", SFQYZRRDL='" + SFQYZRRDL + '\'' +
                ", CS_ZZSYJSB_YZL='" + CS_ZZSYJSB_YZL + '\'' +
                ", ZZSFPDKZSL='" + ZZSFPDKZSL + '\'' +
                ", ZZSQZD='" + ZZSQZD + '\'' +
                ", SFPJBS='" + SFPJBS + '\'' +
                '}';
    }

    public String getJLLC() {
        return JLLC;
    }

    public void setJLLC(String JLLC) {
        this.JLLC = JLLC;
    }

    public String getKJMS() {
        return KJMS;
    }

    public void setKJMS(String KJMS) {
        this.KJMS = KJMS;
    }

    public String getSSTX() {
        return SSTX;
    }

    public void setSSTX(String SSTX) {
        this.SSTX = SSTX;
    }

    /**
     * Null becomes "N".
     */
    public String getXYDJ() {
        return XYDJ==null?"N":XYDJ;
    }

    public void setXYDJ(String XYDJ) {
        this.XYDJ = XYDJ;
    }

    public String getTHIRDPAY_CONFIG() {
        return THIRDPAY_CONFIG;
    }

    public void setTHIRDPAY_CONFIG(String THIRDPAY_CONFIG) {
        this.THIRDPAY_CONFIG = THIRDPAY_CONFIG;
    }

    public String getTHIRDPAY_PRIVATE_KEY() {
        return THIRDPAY_PRIVATE_KEY;
    }

    public void setTHIRDPAY_PRIVATE_KEY(String THIRDPAY_PRIVATE_KEY) {
        this.THIRDPAY_PRIVATE_KEY = THIRDPAY_PRIVATE_KEY;
    }

    public String getTHIRDPAY_PUBLIC_KEY() {
        return THIRDPAY_PUBLIC_KEY;
    }

    public void setTHIRDPAY_PUBLIC_KEY(String THIRDPAY_PUBLIC_KEY) {
        this.THIRDPAY_PUBLIC_KEY = THIRDPAY_PUBLIC_KEY;
    }

    public String getZFPT_PUBLIC_KEY() {
        return ZFPT_PUBLIC_KEY;
    }

    public void setZFPT_PUBLIC_KEY(String ZFPT_PUBLIC_KEY) {
        this.ZFPT_PUBLIC_KEY = ZFPT_PUBLIC_KEY;
    }

    /**
     * Null becomes "N".
     */
    public String getSFQYCXTJ() {
        return SFQYCXTJ==null?"N":SFQYCXTJ;
    }

    public void setSFQYCXTJ(String SFQYCXTJ) {
        this.SFQYCXTJ = SFQYCXTJ;
    }

    public String getQYRXDH() {
        return QYRXDH;
    }

    public void setQYRXDH(String QYRXDH) {
        this.QYRXDH = QYRXDH;
    }

    public String getRXDHHM() {
        return RXDHHM;
    }

    public void setRXDHHM(String RXDHHM) {
        this.RXDHHM = RXDHHM;
    }

    /**
     * Null becomes "N".
     */
    public String getSFQYSM() {
        return SFQYSM==null?"N":SFQYSM;
    }

    public void setSFQYSM(String SFQYSM) {
        this.SFQYSM = SFQYSM;
    }

    /**
     * Null becomes "N".
     */
    public String getSFQYXFOCR() {
        return SFQYXFOCR==null?"N":SFQYXFOCR;
    }

    public void setSFQYXFOCR(String SFQYXFOCR) {
        this.SFQYXFOCR = SFQYXFOCR;
    }

    /**
     * Null yields a comma-separated list of the two-digit codes 01 through 12 followed by 99. The
     * default string ends with a space after 99, so splitting it on commas gives "99 " as the last
     * item unless the entries are trimmed.
     */
    public String getDLNSRZTJK() {
        return DLNSRZTJK==null?"01,02,03,04,05,06,07,08,09,10,11,12,99 ":DLNSRZTJK;
    }

    public void setDLNSRZTJK(String DLNSRZTJK) {
        this.DLNSRZTJK = DLNSRZTJK;
    }

    /**
     * Null becomes "Y".
     */
    public String getYQSB() {
        return YQSB==null?"Y":YQSB;
    }

    public void setYQSB(String YQSB) {
        this.YQSB = YQSB;
    }

    /**
     * Null becomes "N".
     */
    public String getXNDSB() {
        return XNDSB==null?"N":XNDSB;
    }

    public void setXNDSB(String XNDSB) {
        this.XNDSB = XNDSB;
    }

    public String getBXYSBZSPM() {
        return BXYSBZSPM;
    }

    public void setBXYSBZSPM(String BXYSBZSPM) {
        this.BXYSBZSPM = BXYSBZSPM;
    }

    /**
     * Null becomes "N".
     */
    public String getZFSBBSJYZ() {
        return ZFSBBSJYZ==null?"N":ZFSBBSJYZ;
    }

    public void setZFSBBSJYZ(String ZFSBBSJYZ) {
        this.ZFSBBSJYZ = ZFSBBSJYZ;
    }

    /**
     * Null becomes "N".
     */
    public String getXGMRMM() {
        return XGMRMM==null?"N":XGMRMM;
    }

    public void setXGMRMM(String XGMRMM) {
        this.XGMRMM = XGMRMM;
    }

    public String getTZGGFL() {
        return TZGGFL;
    }

    public void setTZGGFL(String TZGGFL) {
        this.TZGGFL = TZGGFL;
    }

    /**
     * Null becomes "Y".
     */
    public String getCGJKQXSFYXJK() {
        return CGJKQXSFYXJK==null?"Y":CGJKQXSFYXJK;
    }

    public void setCGJKQXSFYXJK(String CGJKQXSFYXJK) {
        this.CGJKQXSFYXJK = CGJKQXSFYXJK;
    }

    /**
     * Null becomes "N".
     */
    public String getZRRZCYZMQYBZ() {
        return ZRRZCYZMQYBZ==null?"N":ZRRZCYZMQYBZ;
    }

    public void setZRRZCYZMQYBZ(String ZRRZCYZMQYBZ) {
        this.ZRRZCYZMQYBZ = ZRRZCYZMQYBZ;
    }

    /**
     * Defaults to the string "0". The value stays text, so a caller needing a number must parse
     * it, and a non-numeric string from the JSON passes through unchecked.
     */
    public String getBLQX() {
        return BLQX==null?"0":BLQX;
    }

    public void setBLQX(String BLQX) {
        this.BLQX = BLQX;
    }

    public String getJBRLXDH() {
        return JBRLXDH;
    }

    public void setJBRLXDH(String JBRLXDH) {
        this.JBRLXDH = JBRLXDH;
    }

    public String getFTPURL() {
        return FTPURL;
    }

    public void setFTPURL(String FTPURL) {
        this.FTPURL = FTPURL;
    }

    public String getFLZLURL() {
        return FLZLURL;
    }

    public void setFLZLURL(String FLZLURL) {
        this.FLZLURL = FLZLURL;
    }


    public String getAPPJGSF() {
        return APPJGSF;
    }

    public void setAPPJGSF(String APPJGSF) {
        this.APPJGSF = APPJGSF;
    }

    public String getAPPSIGNMD5() {
        return APPSIGNMD5;
    }

    public void setAPPSIGNMD5(String APPSIGNMD5) {
        this.APPSIGNMD5 = APPSIGNMD5;
    }

    public String getBXZZSXM() {
        return BXZZSXM;
    }

    public void setBXZZSXM(String BXZZSXM) {
        this.BXZZSXM = BXZZSXM;
    }

    /**
     * Null becomes the string "3"; a supplied value is returned without any range or format check.
     */
    public String getCXSJFW() {
        return CXSJFW==null?"3":CXSJFW;
    }

    public void setCXSJFW(String CXSJFW) {
        this.CXSJFW = CXSJFW;
    }

    /**
     * Defaults to "01" with its leading zero, so the result is not equal to "1" under
     * String.equals.
     */
    public String getDLFS() {
        return DLFS==null?"01":DLFS;
    }

    public void setDLFS(String DLFS) {
        this.DLFS = DLFS;
    }

    /**
     * Null becomes "Y".
     */
    public String getDQDEZXSBSFXGYSX() {
        return DQDEZXSBSFXGYSX==null?"Y":DQDEZXSBSFXGYSX;
    }

    public void setDQDEZXSBSFXGYSX(String DQDEZXSBSFXGYSX) {
        this.DQDEZXSBSFXGYSX = DQDEZXSBSFXGYSX;
    }

    /**
     * Null becomes the text "5000", not a number; a caller doing arithmetic has to parse it and
     * handle a non-numeric value supplied in the JSON.
     */
    public String getGRSDSKCE() {
        return GRSDSKCE==null?"5000":GRSDSKCE;
    }

    public void setGRSDSKCE(String GRSDSKCE) {
        this.GRSDSKCE = GRSDSKCE;
    }

    /**
     * Also defaults to "5000", independently of getGRSDSKCE.
     */
    public String getHQTZSJJG() {
        return HQTZSJJG==null?"5000":HQTZSJJG;
    }

    public void setHQTZSJJG(String HQTZSJJG) {
        this.HQTZSJJG = HQTZSJJG;
    }

    /**
     * Unlike most SFYX-prefixed getters, this one has no default, so a missing key yields null
     * rather than "Y".
     */
    public String getSFYX0SB() {
        return SFYX0SB;
    }

    public void setSFYX0SB(String SFYX0SB) {
        this.SFYX0SB = SFYX0SB;
    }

    /**
     * Null becomes "1".
     */
    public String getTYSBZSXMHQFS() {
        return TYSBZSXMHQFS==null?"1":TYSBZSXMHQFS;
    }

    public void setTYSBZSXMHQFS(String TYSBZSXMHQFS) {
        this.TYSBZSXMHQFS = TYSBZSXMHQFS;
    }

    public String getZFPLSB() {
        return ZFPLSB;
    }

    public void setZFPLSB(String ZFPLSB) {
        this.ZFPLSB = ZFPLSB;
    }

    /**
     * Null becomes "Y".
     */
    public String getZZFBQ() {
        return ZZFBQ==null?"Y":ZZFBQ;
    }

    public void setZZFBQ(String ZZFBQ) {
        this.ZZFBQ = ZZFBQ;
    }

    public String getDWNSRWJMMYZMQYBZ() {
        return DWNSRWJMMYZMQYBZ;
    }

    public void setDWNSRWJMMYZMQYBZ(String DWNSRWJMMYZMQYBZ) {
        this.DWNSRWJMMYZMQYBZ = DWNSRWJMMYZMQYBZ;
    }

    /**
     * Null becomes "Y".
     */
    public String getSFYXJK() {
        return SFYXJK==null?"Y":SFYXJK;
    }

    public void setSFYXJK(String SFYXJK) {
        this.SFYXJK = SFYXJK;
    }

    /**
     * Null becomes "Y".
     */
    public String getSFQYZRRDL() {
        return SFQYZRRDL==null?"Y":SFQYZRRDL;
    }

    public void setSFQYZRRDL(String SFQYZRRDL) {
        this.SFQYZRRDL = SFQYZRRDL;
    }


    public String getZZSFPDKZSL() {
        return ZZSFPDKZSL;
    }

    public void setZZSFPDKZSL(String ZZSFPDKZSL) {
        this.ZZSFPDKZSL = ZZSFPDKZSL;
    }

    /**
     * Returned as stored, with no default; null when the key was absent.
     */
    public String getCS_ZZSYJSB_YZL() {
        return CS_ZZSYJSB_YZL;
    }

    public void setCS_ZZSYJSB_YZL(String CS_ZZSYJSB_YZL) {
        this.CS_ZZSYJSB_YZL = CS_ZZSYJSB_YZL;
    }
}
