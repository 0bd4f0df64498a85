/*
 * Serializable holder of an int code and three strings, reached through plain getters and setters,
 * with a toString that prints all four fields.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb2;

import java.io.Serializable;

public class Tdzzsnssb2JmxxBean implements Serializable {
    private int code;
    private String ssjmxzmc;
    /**
     * Starts as "0", and ssjmxz_dm as an empty string, so both are non-null until a setter stores
     * null; ssjmxzmc has no initializer and starts null, and code starts at 0.
     */
    private String ssjmxzjmse = "0";
    private String ssjmxz_dm = "";

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getSsjmxzmc() {
        return ssjmxzmc;
    }

    public void setSsjmxzmc(String ssjmxzmc) {
        this.ssjmxzmc = ssjmxzmc;
    }

    public String getSsjmxzjmse() {
        return ssjmxzjmse;
    }

    public void setSsjmxzjmse(String ssjmxzjmse) {
        this.ssjmxzjmse = ssjmxzjmse;
    }

    public String getSsjmxz_dm() {
        return ssjmxz_dm;
    }

    public void setSsjmxz_dm(String ssjmxz_dm) {
        this.ssjmxz_dm = ssjmxz_dm;
    }

    /**
     * A field that was never set prints as null, for example ssjmxzmc='null' on a fresh bean.
     */
    @Override
    public String toString() {
        return "Tdzzsnssb2JmxxBean{" +
                "code=" + code +
                ", ssjmxzmc='" + ssjmxzmc + '\'' +
                ", ssjmxzjmse='" + ssjmxzjmse + '\'' +
                ", ssjmxz_dm='" + ssjmxz_dm + '\'' +
                '}';
    }
}
