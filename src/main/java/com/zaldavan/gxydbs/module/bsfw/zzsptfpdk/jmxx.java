package com.zaldavan.gxydbs.module.bsfw.zzsptfpdk;

/**
 * Relief entered on the invoice form: value1 the relief type, value2 the relief reason (jmyy).
 */
public class jmxx {

    private String value1 = "";
    private String value2 = "";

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
}
