/*
 * Holds the raw strings the user typed into one interest expense detail row.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb2;

import java.io.Serializable;

/**
 * @description: 利息支出明细表
 */

public class Tdzzsnssb2LxzcmxsbBean implements Serializable{

    /**
     * The row's 1-based position. The detail screen assigns it when the row is added and uses it
     * only in the row heading.
     */
    private int id;

    private String jrjgmc = "";
    /**
     * Amounts start as "0", so an untouched row adds 0 to the totals. Once the field is edited it
     * stores the raw text, which becomes "" if the user clears it.
     */
    private String jkje = "0";
    private String jkqx = "0";
    private String ll = "0";
    private String yxlzlxje = "0";

    @Override
    public String toString() {
        return "Tdzzsnssb2LxzcmxsbBean{" +
                "id=" + id +
                ", jrjgmc='" + jrjgmc + '\'' +
                ", jkje='" + jkje + '\'' +
                ", jkqx='" + jkqx + '\'' +
                ", ll='" + ll + '\'' +
                ", yxlzlxje='" + yxlzlxje + '\'' +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJrjgmc() {
        return jrjgmc;
    }

    public void setJrjgmc(String jrjgmc) {
        this.jrjgmc = jrjgmc;
    }

    public String getJkje() {
        return jkje;
    }

    public void setJkje(String jkje) {
        this.jkje = jkje;
    }

    public String getJkqx() {
        return jkqx;
    }

    public void setJkqx(String jkqx) {
        this.jkqx = jkqx;
    }

    public String getLl() {
        return ll;
    }

    public void setLl(String ll) {
        this.ll = ll;
    }

    public String getYxlzlxje() {
        return yxlzlxje;
    }

    public void setYxlzlxje(String yxlzlxje) {
        this.yxlzlxje = yxlzlxje;
    }
}
