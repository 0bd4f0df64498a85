/*
 * Holds one section of the public supporting facilities cost breakdown: thirteen cost amounts plus
 * their total hj, all kept as the text the user typed rather than as numbers.
 * Tdzzsnssb2GgptssfmxsbActivity writes each amount from an EditText watcher, then recomputes hj
 * from all thirteen and stores it back here. hj therefore reflects the amounts only after that
 * recomputation. Being Serializable, an instance can be put in a Bundle or Intent extra.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb2;

import java.io.Serializable;

public class Tdzzsnssb2GgptssfmxBean implements Serializable{
    /**
     * Every amount starts as "0", so an untouched field adds nothing to the total and is never
     * null. A setter may still store "" or a partial entry such as "-", which the activity's
     * parser counts as 0.
     */
    private String wyglyffy = "0";
    private String bdzfy = "0";
    private String rlzfy = "0";
    private String scfy = "0";
    private String jwhyffy = "0";
    private String pcsyffy = "0";
    private String yeyyffy = "0";
    private String xxyffy = "0";
    private String tesyffy = "0";
    private String ggcsfy = "0";
    private String zxcpyffy = "0";
    private String ydtxyffy = "0";
    private String qtfyyxggssfy = "0";
    //合计
    private String hj = "0";

    public String getWyglyffy() {
        return wyglyffy;
    }

    public void setWyglyffy(String wyglyffy) {
        this.wyglyffy = wyglyffy;
    }

    public String getBdzfy() {
        return bdzfy;
    }

    public void setBdzfy(String bdzfy) {
        this.bdzfy = bdzfy;
    }

    public String getRlzfy() {
        return rlzfy;
    }

    public void setRlzfy(String rlzfy) {
        this.rlzfy = rlzfy;
    }

    public String getScfy() {
        return scfy;
    }

    public void setScfy(String scfy) {
        this.scfy = scfy;
    }

    public String getJwhyffy() {
        return jwhyffy;
    }

    public void setJwhyffy(String jwhyffy) {
        this.jwhyffy = jwhyffy;
    }

    public String getPcsyffy() {
        return pcsyffy;
    }

    public void setPcsyffy(String pcsyffy) {
        this.pcsyffy = pcsyffy;
    }

    public String getYeyyffy() {
        return yeyyffy;
    }

    public void setYeyyffy(String yeyyffy) {
        this.yeyyffy = yeyyffy;
    }

    public String getXxyffy() {
        return xxyffy;
    }

    public void setXxyffy(String xxyffy) {
        this.xxyffy = xxyffy;
    }

    public String getTesyffy() {
        return tesyffy;
    }

    public void setTesyffy(String tesyffy) {
        this.tesyffy = tesyffy;
    }

    public String getGgcsfy() {
        return ggcsfy;
    }

    public void setGgcsfy(String ggcsfy) {
        this.ggcsfy = ggcsfy;
    }

    public String getZxcpyffy() {
        return zxcpyffy;
    }

    public void setZxcpyffy(String zxcpyffy) {
        this.zxcpyffy = zxcpyffy;
    }

    public String getYdtxyffy() {
        return ydtxyffy;
    }

    public void setYdtxyffy(String ydtxyffy) {
        this.ydtxyffy = ydtxyffy;
    }

    public String getQtfyyxggssfy() {
        return qtfyyxggssfy;
    }

    public void setQtfyyxggssfy(String qtfyyxggssfy) {
        this.qtfyyxggssfy = qtfyyxggssfy;
    }

    /**
     * Returns whatever was last set; nothing here derives it, so reading it before the activity's
     * first recomputation gives the default "0".
     */
    public String getHj() {
        return hj;
    }

    /**
     * The activity passes the two-decimal formatted sum here; any caller that sets amounts
     * directly must also set this, or hj goes stale.
     */
    public void setHj(String hj) {
        this.hj = hj;
    }

    /**
     * Lists every field with its value in single quotes, in declaration order, for logging.
     */
    @Override
    public String toString() {
        return "Tdzzsnssb2GgptssfmxBean{" +
                "wyglyffy='" + wyglyffy + '\'' +
                ", bdzfy='" + bdzfy + '\'' +
                ", rlzfy='" + rlzfy + '\'' +
                ", scfy='" + scfy + '\'' +
                ", jwhyffy='" + jwhyffy + '\'' +
                ", pcsyffy='" + pcsyffy + '\'' +
                ", yeyyffy='" + yeyyffy + '\'' +
                ", xxyffy='" + xxyffy + '\'' +
                ", tesyffy='" + tesyffy + '\'' +
                ", ggcsfy='" + ggcsfy + '\'' +
                ", zxcpyffy='" + zxcpyffy + '\'' +
                ", ydtxyffy='" + ydtxyffy + '\'' +
                ", qtfyyxggssfy='" + qtfyyxggssfy + '\'' +
                ", hj='" + hj + '\'' +
                '}';
    }
}
