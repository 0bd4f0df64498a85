/*
 * Holds the rows of a list as SfxyxxGrid objects, each a flat record of twenty String fields with
 * one getter and setter per field and a toString that prints them all. Nothing is parsed,
 * validated or defaulted: dates such as xgrq and sfxyyztgRq, account fields such as jkzh, and
 * codes ending in Dm are all kept as the given text. Both classes are Serializable but declare no
 * serialVersionUID, so the JVM derives one and any field change alters it.
 */
package com.zaldavan.gxydbs.module.bsfw.skjn.entities;

import java.io.Serializable;
import java.util.List;

public class SfxyxxGridBean  implements Serializable {

    /**
     * Has no access modifier, so other classes in this package can read or replace the list
     * directly without the accessors; it stays null until set.
     */
    List<SfxyxxGrid> sfxyxxGridlb;

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this bean.
     */
    public List<SfxyxxGrid> getSfxyxxGridlb() {
        return sfxyxxGridlb;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list are seen
     * here.
     */
    public void setSfxyxxGridlb(List<SfxyxxGrid> sfxyxxGridlb) {
        this.sfxyxxGridlb = sfxyxxGridlb;
    }

    /**
     * Static, so a row holds no reference to an enclosing SfxyxxGridBean and can be created,
     * serialized or deserialized alone.
     */
    public static  class SfxyxxGrid implements Serializable{
        /**
         * Every field is a String that starts as null; setters store the value exactly as given,
         * with no trimming or format check, so an empty string and null stay distinct.
         */
        private String xzqhszDm ;
        private String khyhhh;
        private String skssswjgDm;
        private String pkbz;
        private String sfxydjuuid;
        private String xgrDm;
        private String sfxyyztgRq;
        private String sfxyh;
        private String qsyhhh;
        private String lrrDm;
        private String nsrsbh;
        private String sjgsdq;
        private String yhyywdDm;
        private String xgrq;
        private String yhhbDm;
        private String djxh;
        private String jkzhmc;
        private String sfxyztDm;
        private String jkzh;
        private String sfxyyzxx;

        public String getXzqhszDm() {
            return xzqhszDm;
        }

        public void setXzqhszDm(String xzqhszDm) {
            this.xzqhszDm = xzqhszDm;
        }

        public String getKhyhhh() {
            return khyhhh;
        }

        public void setKhyhhh(String khyhhh) {
            this.khyhhh = khyhhh;
        }

        public String getSkssswjgDm() {
            return skssswjgDm;
        }

        public void setSkssswjgDm(String skssswjgDm) {
            this.skssswjgDm = skssswjgDm;
        }

        public String getPkbz() {
            return pkbz;
        }

        public void setPkbz(String pkbz) {
            this.pkbz = pkbz;
        }

        public String getSfxydjuuid() {
            return sfxydjuuid;
        }

        public void setSfxydjuuid(String sfxydjuuid) {
            this.sfxydjuuid = sfxydjuuid;
        }

        public String getXgrDm() {
            return xgrDm;
        }

        public void setXgrDm(String xgrDm) {
            this.xgrDm = xgrDm;
        }

        public String getSfxyyztgRq() {
            return sfxyyztgRq;
        }

        public void setSfxyyztgRq(String sfxyyztgRq) {
            this.sfxyyztgRq = sfxyyztgRq;
        }

        public String getSfxyh() {
            return sfxyh;
        }

        public void setSfxyh(String sfxyh) {
            this.sfxyh = sfxyh;
        }

        public String getQsyhhh() {
            return qsyhhh;
        }

        public void setQsyhhh(String qsyhhh) {
            this.qsyhhh = qsyhhh;
        }

        public String getLrrDm() {
            return lrrDm;
        }

        public void setLrrDm(String lrrDm) {
            this.lrrDm = lrrDm;
        }

        public String getNsrsbh() {
            return nsrsbh;
        }

        public void setNsrsbh(String nsrsbh) {
            this.nsrsbh = nsrsbh;
        }

        public String getSjgsdq() {
            return sjgsdq;
        }

        public void setSjgsdq(String sjgsdq) {
            this.sjgsdq = sjgsdq;
        }

        public String getYhyywdDm() {
            return yhyywdDm;
        }

        public void setYhyywdDm(String yhyywdDm) {
            this.yhyywdDm = yhyywdDm;
        }

        public String getXgrq() {
            return xgrq;
        }

        public void setXgrq(String xgrq) {
            this.xgrq = xgrq;
        }

        public String getYhhbDm() {
            return yhhbDm;
        }

        public void setYhhbDm(String yhhbDm) {
            this.yhhbDm = yhhbDm;
        }

        public String getDjxh() {
            return djxh;
        }

        public void setDjxh(String djxh) {
            this.djxh = djxh;
        }

        public String getJkzhmc() {
            return jkzhmc;
        }

        public void setJkzhmc(String jkzhmc) {
            this.jkzhmc = jkzhmc;
        }

        public String getSfxyztDm() {
            return sfxyztDm;
        }

        public void setSfxyztDm(String sfxyztDm) {
            this.sfxyztDm = sfxyztDm;
        }

        public String getJkzh() {
            return jkzh;
        }

        public void setJkzh(String jkzh) {
            this.jkzh = jkzh;
        }

        public String getSfxyyzxx() {
            return sfxyyzxx;
        }

        public void setSfxyyzxx(String sfxyyzxx) {
            this.sfxyyzxx = sfxyyzxx;
        }

        /**
         * Prints each field as name='value' in declaration order, separated by ", " and wrapped in
         * SfxyxxGrid{...}. A null field appears as 'null' in quotes, which looks the same as the
         * text null. With only djxh set to 123, the output begins SfxyxxGrid{xzqhszDm='null',
         * khyhhh='null' and contains djxh='123'.
         */
        @Override
        public String toString() {
            // A field added to the class is not printed until it is also appended to this chain;
            // the output includes nsrsbh, jkzh and jkzhmc, so anything that logs a row records
            // those values.
            return "SfxyxxGrid{" +
                    "xzqhszDm='" + xzqhszDm + '\'' +
                    ", khyhhh='" + khyhhh + '\'' +
                    ", skssswjgDm='" + skssswjgDm + '\'' +
                    ", pkbz='" + pkbz + '\'' +
                    ", sfxydjuuid='" + sfxydjuuid + '\'' +
                    ", xgrDm='" + xgrDm + '\'' +
                    ", sfxyyztgRq='" + sfxyyztgRq + '\'' +
                    ", sfxyh='" + sfxyh + '\'' +
                    ", qsyhhh='" + qsyhhh + '\'' +
                    ", lrrDm='" + lrrDm + '\'' +
                    ", nsrsbh='" + nsrsbh + '\'' +
                    ", sjgsdq='" + sjgsdq + '\'' +
                    ", yhyywdDm='" + yhyywdDm + '\'' +
                    ", xgrq='" + xgrq + '\'' +
                    ", yhhbDm='" + yhhbDm + '\'' +
                    ", djxh='" + djxh + '\'' +
                    ", jkzhmc='" + jkzhmc + '\'' +
                    ", sfxyztDm='" + sfxyztDm + '\'' +
                    ", jkzh='" + jkzh + '\'' +
                    ", sfxyyzxx='" + sfxyyzxx + '\'' +
                    '}';
        }
    }

}
