/*
 * Serializable holder for one section of the form in Tdzzsnssb2QqgcfmxsbActivity: eight cost
 * amounts plus their total hj, all kept as text. Every field starts as "0", so a field nobody has
 * edited still parses to 0 when that activity sums it. hj is not computed here. updateTotal in
 * that activity rewrites it after each field edit, so setting a field directly leaves hj unchanged
 * until then. Setters store whatever text the user typed, including "" or non-numeric input.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb2;

import java.io.Serializable;

public class Tdzzsnssb2QqgcfmxBean implements Serializable {

    private String ghfy = "0";
    private String sjfy = "0";
    private String xmkxxyjfy = "0";
    private String swfy = "0";
    private String dzfy = "0";
    private String ktfy = "0";
    private String chfy = "0";
    private String qtypzc = "0";
    private String hj = "0";
    @Override
    public String toString() {
        return "Tdzzsnssb2QqgcfmxBean{" +
                "ghfy='" + ghfy + '\'' +
                ", sjfy='" + sjfy + '\'' +
                ", xmkxxyjfy='" + xmkxxyjfy + '\'' +
                ", swfy='" + swfy + '\'' +
                ", dzfy='" + dzfy + '\'' +
                ", ktfy='" + ktfy + '\'' +
                ", chfy='" + chfy + '\'' +
                ", qtypzc='" + qtypzc + '\'' +
                ", hj='" + hj + '\'' +
                '}';
    }

    public String getGhfy() {
        return ghfy;
    }

    public void setGhfy(String ghfy) {
        this.ghfy = ghfy;
    }

    public String getSjfy() {
        return sjfy;
    }

    public void setSjfy(String sjfy) {
        this.sjfy = sjfy;
    }

    public String getXmkxxyjfy() {
        return xmkxxyjfy;
    }

    public void setXmkxxyjfy(String xmkxxyjfy) {
        this.xmkxxyjfy = xmkxxyjfy;
    }

    public String getSwfy() {
        return swfy;
    }

    public void setSwfy(String swfy) {
        this.swfy = swfy;
    }

    public String getDzfy() {
        return dzfy;
    }

    public void setDzfy(String dzfy) {
        this.dzfy = dzfy;
    }

    public String getKtfy() {
        return ktfy;
    }

    public void setKtfy(String ktfy) {
        this.ktfy = ktfy;
    }

    public String getChfy() {
        return chfy;
    }

    public void setChfy(String chfy) {
        this.chfy = chfy;
    }

    public String getQtypzc() {
        return qtypzc;
    }

    public void setQtypzc(String qtypzc) {
        this.qtypzc = qtypzc;
    }

    public String getHj() {
        return hj;
    }

    public void setHj(String hj) {
        this.hj = hj;
    }
}
