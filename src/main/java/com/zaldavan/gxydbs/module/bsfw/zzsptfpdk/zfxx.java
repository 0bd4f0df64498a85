package com.zaldavan.gxydbs.module.bsfw.zzsptfpdk;

/**
 * Housing-rental entries of the invoice form, in the order the rental dialog reports them: value1 whether a dwelling is let (Y/N shown as 是/否), value2 the property number (fybh), value3 whether the rent is split (zjsrsfft), value4 and value5 the lease start and end (qxq, qxz).
 */
public class zfxx {

    private String value1 = "";
    private String value2 = "";
    private String value3 = "";
    private String value4 = "";
    private String value5 = "";

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public String getValue3() {
        return value3;
    }

    public void setValue3(String value3) {
        this.value3 = value3;
    }

    public String getValue4() {
        return value4;
    }

    public void setValue4(String value4) {
        this.value4 = value4;
    }

    public String getValue5() {
        return value5;
    }

    public void setValue5(String value5) {
        this.value5 = value5;
    }
}
