/*
 * Serializable holder for one row of a tax detail form. It keeps two amounts as text and a note
 * string, with a toString that lists all three fields.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb2;

import java.io.Serializable;

public class Tdzzsnssb2YzrfdcygdsjmxBean implements Serializable {
    private String yjnskje;
    private String sjjnskje;
    private String bz;

    /**
     * The amounts start as "0", so a row the user never edits still parses to zero when summed. bz
     * starts empty and is never summed.
     */
    public Tdzzsnssb2YzrfdcygdsjmxBean() {
        super();
        this.yjnskje = "0";
        this.sjjnskje = "0";
        this.bz = "";
    }

    public String getYjnskje() {
        return yjnskje;
    }

    public void setYjnskje(String yjnskje) {
        this.yjnskje = yjnskje;
    }

    public String getSjjnskje() {
        return sjjnskje;
    }

    public void setSjjnskje(String sjjnskje) {
        this.sjjnskje = sjjnskje;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("Tdzzsnssb2YzrfdcygdsjmxBean{");
        sb.append("yjnskje='").append(yjnskje).append('\'');
        sb.append(", sjjnskje='").append(sjjnskje).append('\'');
        sb.append(", bz='").append(bz).append('\'');
        sb.append('}');
        return sb.toString();
    }

}
