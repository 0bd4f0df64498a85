/*
 * Holds a set of String values, many of them flags or codes, for other code to fill through
 * setters and read through getters. No field is validated, parsed or derived from another. Each
 * accessor touches exactly one field, and every field is null until it is set.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.entities;

import java.io.Serializable;

/**
 * The class declares no serialVersionUID, so the JVM computes one from the class structure.
 * Changing the field set breaks deserialization of earlier serialized instances.
 */
public class SbQysdsczzsyjdsbqtxxVO implements Serializable {


    /**
     * yqsbMes and yqsbBz are separate fields. Setting one does not fill or clear the other.
     */
    private String yqsbMes;
    private String yqsbBz;

    private String jdyjbl;
    private String zfjglb;
    /**
     * These Flag fields are Strings, not booleans. Callers decide which text counts as set, and a
     * null field matches no literal compared with equals.
     */
    private String kdsAndkxqFlag;
    private String jdftfzjgFlag;
    /**
     * The amount-style fields from jaqyYjze to mbksehj keep the raw text, so any sum or comparison
     * needs parsing first. Null must be handled before that parsing.
     */
    private String jaqyYjze;
    private String sqyjje;

    private String kyyjye;

    private String yyyjje;

    private String mbksehj;

    /**
     * yjfsDm stores a code as plain text, and this class does not restrict which codes are
     * allowed.
     */
    private String yjfsDm;
    private String sfxwqybz;

    private String xxwlqysl;

    /**
     * kdqsssrfpBz is the last field. Like every other field here, its getter and setter read and
     * write it as is.
     */
    private String kdqsssrfpBz;

    public String getYqsbMes() {
        return yqsbMes;
    }

    public void setYqsbMes(String yqsbMes) {
        this.yqsbMes = yqsbMes;
    }

    public String getYqsbBz() {
        return yqsbBz;
    }

    public void setYqsbBz(String yqsbBz) {
        this.yqsbBz = yqsbBz;
    }

    public String getJdyjbl() {
        return jdyjbl;
    }

    public void setJdyjbl(String jdyjbl) {
        this.jdyjbl = jdyjbl;
    }

    public String getZfjglb() {
        return zfjglb;
    }

    public void setZfjglb(String zfjglb) {
        this.zfjglb = zfjglb;
    }


    public String getKdsAndkxqFlag() {
        return kdsAndkxqFlag;
    }

    public void setKdsAndkxqFlag(String kdsAndkxqFlag) {
        this.kdsAndkxqFlag = kdsAndkxqFlag;
    }

    public String getJdftfzjgFlag() {
        return jdftfzjgFlag;
    }

    public void setJdftfzjgFlag(String jdftfzjgFlag) {
        this.jdftfzjgFlag = jdftfzjgFlag;
    }

    public String getJaqyYjze() {

        return jaqyYjze;
    }

    public void setJaqyYjze(String jaqyYjze) {
        this.jaqyYjze = jaqyYjze;
    }

    public String getSqyjje() {
        return sqyjje;
    }

    public void setSqyjje(String sqyjje) {
        this.sqyjje = sqyjje;
    }

    public String getKyyjye() {
        return kyyjye;
    }

    public void setKyyjye(String kyyjye) {
        this.kyyjye = kyyjye;
    }

    public String getYyyjje() {
        return yyyjje;
    }

    public void setYyyjje(String yyyjje) {
        this.yyyjje = yyyjje;
    }

    public String getMbksehj() {
        return mbksehj;
    }

    public void setMbksehj(String mbksehj) {
        this.mbksehj = mbksehj;
    }

    public String getYjfsDm() {
        return yjfsDm;
    }

    public void setYjfsDm(String yjfsDm) {
        this.yjfsDm = yjfsDm;
    }

    public String getSfxwqybz() {
        return sfxwqybz;
    }

    public void setSfxwqybz(String sfxwqybz) {
        this.sfxwqybz = sfxwqybz;
    }

    public String getXxwlqysl() {
        return xxwlqysl;
    }

    public void setXxwlqysl(String xxwlqysl) {
        this.xxwlqysl = xxwlqysl;
    }

    public String getKdqsssrfpBz() {
        return kdqsssrfpBz;
    }

    public void setKdqsssrfpBz(String kdqsssrfpBz) {
        this.kdqsssrfpBz = kdqsssrfpBz;
    }
}
