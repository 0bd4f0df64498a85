/*
 * Holds modem dial settings: three phone numbers, whether an outside line is needed along with its
 * number and delay, and a connection timeout. All of them are set by the constructor and read back
 * through getters, since the class has no setters. toString joins every field into one line of
 * "name is value" pairs separated by commas.
 */
package com.dorsaza.upos.sdk.modem;

import com.dorsaza.upos.sdk.ResultInfo;

public class DialParamEntity
        implements ResultInfo {
    private String phoneNumber1;

    /**
     * Stores each argument as given, with no checks for null strings or for the range of the delay
     * and timeout.
     */
    public DialParamEntity(String phoneNumber1, String phoneNumber2, String phoneNumber3, boolean needOutLine,
                           String outLineNumber, int outDelayTime, int connTimeOut) {
        this.phoneNumber1 = phoneNumber1;
        this.phoneNumber2 = phoneNumber2;
        this.phoneNumber3 = phoneNumber3;
        this.needOutLine = needOutLine;
        this.outLineNumber = outLineNumber;
        this.outDelayTime = outDelayTime;
        this.connTimeOut = connTimeOut;
    }

    public String getPhoneNumber1() {
        return this.phoneNumber1;
    }

    private String phoneNumber2;

    public String getPhoneNumber2() {
        return this.phoneNumber2;
    }

    private String phoneNumber3;

    public String getPhoneNumber3() {
        return this.phoneNumber3;
    }

    private boolean needOutLine;

    public boolean isNeedOutLine() {
        return this.needOutLine;
    }

    private String outLineNumber;

    public String getOutLineNumber() {
        return this.outLineNumber;
    }

    private int outDelayTime;

    public int getOutDelayTime() {
        return this.outDelayTime;
    }

    private int connTimeOut;

    public int getConnTimeOut() {
        return this.connTimeOut;
    }

    @Override
    public String toString() {
        // Built by repeated string concatenation. A null number prints as the text null, so a null
        // phoneNumber2 gives "phoneNumber2 is null, ", and the flag prints as true or false.
        String str = "";
        str = str + "phoneNumber1 is " + this.phoneNumber1 + ", ";
        str = str + "phoneNumber2 is " + this.phoneNumber2 + ", ";
        str = str + "phoneNumber3 is " + this.phoneNumber3 + ", ";
        str = str + "isNeedOutLine is " + this.needOutLine + ", ";
        str = str + "outLineNumber is " + this.outLineNumber + ", ";
        str = str + "outDelayTime is " + this.outDelayTime + ", ";
        str = str + "connTimeOut is " + this.connTimeOut;
        return str;
    }
}
