/*
 * Serializable holder of three values and their total, all kept as strings.
 * Tdzzsnssb2JzazgcfmxsbActivity fills the three values from its inputs and stores their formatted
 * sum through setHj, while the bean itself never computes hj.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb2;

import java.io.Serializable;

public class Tdzzsnssb2JzazgcfmxBean implements Serializable {
    /**
     * Each field starts at "0", so an untouched bean reads as all zeros; the activity overwrites
     * these with raw input text, which may be empty.
     */
    private String jzgcfy = "0";
    private String azgcfy = "0";
    private String qtjzazgcfy = "0";
    private String hj = "0";

    @Override
    public String toString() {
        return "Tdzzsnssb2JzazgcfmxBean{" +
                "jzgcfy='" + jzgcfy + '\'' +
                ", azgcfy='" + azgcfy + '\'' +
                ", qtjzazgcfy='" + qtjzazgcfy + '\'' +
                ", hj='" + hj + '\'' +
                '}';
    }

    public String getJzgcfy() {
        return jzgcfy;
    }

    public void setJzgcfy(String jzgcfy) {
        this.jzgcfy = jzgcfy;
    }

    public String getAzgcfy() {
        return azgcfy;
    }

    public void setAzgcfy(String azgcfy) {
        this.azgcfy = azgcfy;
    }

    public String getQtjzazgcfy() {
        return qtjzazgcfy;
    }

    public void setQtjzazgcfy(String qtjzazgcfy) {
        this.qtjzazgcfy = qtjzazgcfy;
    }

    public String getHj() {
        return hj;
    }

    public void setHj(String hj) {
        this.hj = hj;
    }
}
