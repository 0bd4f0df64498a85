/*
 * Serializable value object holding eight string fields, each reached through a plain getter and
 * setter with no checks or defaults, so any field stays null until a caller sets it.
 */
package com.zaldavan.gxydbs.module.ggfw.tzgg.entities;

import java.io.Serializable;

public class TzggMessage implements Serializable {


    private String tzzy;
    private String cjsj;
    private String tzfl;
    private String tzid;
    private String tzzt;

    private String ydzt;//阅读状态

    /**
     * tzflMc and tzztMc sit alongside tzfl and tzzt, but nothing in this class links them; callers
     * set each field of a pair on its own.
     */
    private String tzflMc;
    private String tzztMc;

    public String getYdzt() {
        return ydzt;
    }

    public void setYdzt(String ydzt) {
        this.ydzt = ydzt;
    }

    public String getTzflMc() {
        return tzflMc;
    }

    public void setTzflMc(String tzflMc) {
        this.tzflMc = tzflMc;
    }

    public String getTzztMc() {
        return tzztMc;
    }

    public void setTzztMc(String tzztMc) {
        this.tzztMc = tzztMc;
    }

    public String getTzzt() {
        return tzzt;
    }

    public void setTzzt(String tzzt) {
        this.tzzt = tzzt;
    }

    public String getTzzy() {
        return tzzy;
    }

    public void setTzzy(String tzzy) {
        this.tzzy = tzzy;
    }

    public String getCjsj() {
        return cjsj;
    }

    public void setCjsj(String cjsj) {
        this.cjsj = cjsj;
    }

    public String getTzfl() {
        return tzfl;
    }

    public void setTzfl(String tzfl) {
        this.tzfl = tzfl;
    }

    public String getTzid() {
        return tzid;
    }

    public void setTzid(String tzid) {
        this.tzid = tzid;
    }


    /**
     * Only tzzy, cjsj, tzfl, tzid and tzzt are printed; ydzt, tzflMc and tzztMc are left out, and
     * a null field prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "TzggMessage{" +
                "tzzy='" + tzzy + '\'' +
                ", cjsj='" + cjsj + '\'' +
                ", tzfl='" + tzfl + '\'' +
                ", tzid='" + tzid + '\'' +
                ", tzzt='" + tzzt + '\'' +
                '}';
    }
}
