/*
 * A serializable record for the property-transfer income form, holding thirteen typed amounts, two
 * computed totals and fifteen bz note fields, all as strings. Each amount and total starts at "0",
 * so the activity can parse fields the user never touched. The activity writes each amount through
 * its setter as the text changes, and writes both totals after summing them. The class itself does
 * no arithmetic or validation.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb2;

import java.io.Serializable;

/**转让房地产收入明细申报实体类
 */

public class ZrfdcmxsbBean implements Serializable {

    /**
     * Amounts start at "0" rather than null, so Double.parseDouble in the activity succeeds for
     * untouched rows.
     */
    private String hbxsqddsr = "0";
    /**
     * Each bzN directly follows the Nth amount or total in field order and has no initial value,
     * so it stays null until setBzN is called.
     */
    private String bz1 ;
    private String fhbxzsr = "0";
    private String bz2 ;
    private String stxssr = "0";
    private String bz3 ;
    /**
     * Total of the three fields above, stored as text already formatted by the activity rather
     * than typed by the user.
     */
    private String	zrsrxs_hj = "0";
    private String	bz4 ;
    /**
     * First of ten amounts that the activity adds into zrsrlb_hj.
     */
    private String	xshbje = "0";
    private String	bz5 ;
    private String	hqfhbxzczjje = "0";
    private String	bz6 ;
    private String	fpgdzjje = "0";
    private String	bz7 ;
    private String	fptzrzjje = "0";
    private String	bz8 ;
    private String	yyzgflzjje = "0";
    private String	bz9 ;
    private String	yyzgjlzjje = "0";
    private String	bz10 ;
    private String	yyzzzjje = "0";
    private String	bz11 ;
    private String	dwtzje = "0";
    private String	bz12 ;
    private String	dczwje = "0";
    private String	bz13 ;
    private String	qdqtsyje = "0";
    private String	bz14 ;
    /**
     * Total of the ten amounts from xshbje to qdqtsyje, written by the activity in formatted form.
     */
    private String	zrsrlb_hj = "0";
    private String	bz15 ;


    /**
     * Getters return the stored string unchanged; an amount is null only if a setter was given
     * null.
     */
    public String getHbxsqddsr() {
        return hbxsqddsr;
    }

    public String getBz1() {
        return bz1;
    }

    public String getFhbxzsr() {
        return fhbxzsr;
    }

    public String getBz2() {
        return bz2;
    }

    public String getStxssr() {
        return stxssr;
    }

    public String getBz3() {
        return bz3;
    }

    /**
     * Returns zrsrxs_hj, but the getter's name reads zrxssr_hj, unlike the field and setZrsrxs_hj;
     * callers must use this spelling to read the first total.
     */
    public String getZrxssr_hj() {
        return zrsrxs_hj;
    }

    public String getBz4() {
        return bz4;
    }

    public String getXshbje() {
        return xshbje;
    }

    public String getBz5() {
        return bz5;
    }

    public String getHqfhbxzczjje() {
        return hqfhbxzczjje;
    }

    public String getBz6() {
        return bz6;
    }

    public String getFpgdzjje() {
        return fpgdzjje;
    }

    public String getBz7() {
        return bz7;
    }

    public String getFptzrzjje() {
        return fptzrzjje;
    }

    public String getBz8() {
        return bz8;
    }

    public String getYyzgflzjje() {
        return yyzgflzjje;
    }

    public String getBz9() {
        return bz9;
    }

    public String getYyzgjlzjje() {
        return yyzgjlzjje;
    }

    public String getBz10() {
        return bz10;
    }

    public String getYyzzzjje() {
        return yyzzzjje;
    }

    public String getBz11() {
        return bz11;
    }

    public String getDwtzje() {
        return dwtzje;
    }

    public String getBz12() {
        return bz12;
    }

    public String getDczwje() {
        return dczwje;
    }

    public String getBz13() {
        return bz13;
    }

    public String getQdqtsyje() {
        return qdqtsyje;
    }

    public String getBz14() {
        return bz14;
    }

    public String getZrsrlb_hj() {
        return zrsrlb_hj;
    }

    public String getBz15() {
        return bz15;
    }

    /**
     * Called by the activity with the raw field text on every edit, so the value may be empty or
     * non-numeric.
     */
    public void setHbxsqddsr(String hbxsqddsr) {
        this.hbxsqddsr = hbxsqddsr;
    }

    public void setBz1(String bz1) {
        this.bz1 = bz1;
    }

    public void setFhbxzsr(String fhbxzsr) {
        this.fhbxzsr = fhbxzsr;
    }

    public void setBz2(String bz2) {
        this.bz2 = bz2;
    }

    public void setStxssr(String stxssr) {
        this.stxssr = stxssr;
    }

    public void setBz3(String bz3) {
        this.bz3 = bz3;
    }

    /**
     * Receives the formatted sum of hbxsqddsr, fhbxzsr and stxssr; any value stored here is
     * replaced on the next successful recalculation.
     */
    public void setZrsrxs_hj(String zrsrxs_hj) {
        this.zrsrxs_hj = zrsrxs_hj;
    }

    public void setBz4(String bz4) {
        this.bz4 = bz4;
    }

    public void setXshbje(String xshbje) {
        this.xshbje = xshbje;
    }

    public void setBz5(String bz5) {
        this.bz5 = bz5;
    }

    public void setHqfhbxzczjje(String hqfhbxzczjje) {
        this.hqfhbxzczjje = hqfhbxzczjje;
    }

    public void setBz6(String bz6) {
        this.bz6 = bz6;
    }

    public void setFpgdzjje(String fpgdzjje) {
        this.fpgdzjje = fpgdzjje;
    }

    public void setBz7(String bz7) {
        this.bz7 = bz7;
    }

    public void setFptzrzjje(String fptzrzjje) {
        this.fptzrzjje = fptzrzjje;
    }

    public void setBz8(String bz8) {
        this.bz8 = bz8;
    }

    public void setYyzgflzjje(String yyzgflzjje) {
        this.yyzgflzjje = yyzgflzjje;
    }

    public void setBz9(String bz9) {
        this.bz9 = bz9;
    }

    public void setYyzgjlzjje(String yyzgjlzjje) {
        this.yyzgjlzjje = yyzgjlzjje;
    }

    public void setBz10(String bz10) {
        this.bz10 = bz10;
    }

    public void setYyzzzjje(String yyzzzjje) {
        this.yyzzzjje = yyzzzjje;
    }

    public void setBz11(String bz11) {
        this.bz11 = bz11;
    }

    public void setDwtzje(String dwtzje) {
        this.dwtzje = dwtzje;
    }

    public void setBz12(String bz12) {
        this.bz12 = bz12;
    }

    public void setDczwje(String dczwje) {
        this.dczwje = dczwje;
    }

    public void setBz13(String bz13) {
        this.bz13 = bz13;
    }

    public void setQdqtsyje(String qdqtsyje) {
        this.qdqtsyje = qdqtsyje;
    }

    public void setBz14(String bz14) {
        this.bz14 = bz14;
    }

    /**
     * Receives the formatted sum of the ten category amounts and, like the first total, is
     * overwritten only when all ten values parse.
     */
    public void setZrsrlb_hj(String zrsrlb_hj) {
        this.zrsrlb_hj = zrsrlb_hj;
    }

    public void setBz15(String bz15) {
        this.bz15 = bz15;
    }

    /**
     * Lists every field in declaration order; the first total is labelled zrxssr_hj, matching the
     * getter's name rather than the field's.
     */
    @Override
    public String toString() {
        return "ZrfdcmxsbBean{" +
                "hbxsqddsr='" + hbxsqddsr + '\'' +
                ", bz1='" + bz1 + '\'' +
                ", fhbxzsr='" + fhbxzsr + '\'' +
                ", bz2='" + bz2 + '\'' +
                ", stxssr='" + stxssr + '\'' +
                ", bz3='" + bz3 + '\'' +
                ", zrxssr_hj='" + zrsrxs_hj + '\'' +
                ", bz4='" + bz4 + '\'' +
                ", xshbje='" + xshbje + '\'' +
                ", bz5='" + bz5 + '\'' +
                ", hqfhbxzczjje='" + hqfhbxzczjje + '\'' +
                ", bz6='" + bz6 + '\'' +
                ", fpgdzjje='" + fpgdzjje + '\'' +
                ", bz7='" + bz7 + '\'' +
                ", fptzrzjje='" + fptzrzjje + '\'' +
                ", bz8='" + bz8 + '\'' +
                ", yyzgflzjje='" + yyzgflzjje + '\'' +
                ", bz9='" + bz9 + '\'' +
                ", yyzgjlzjje='" + yyzgjlzjje + '\'' +
                ", bz10='" + bz10 + '\'' +
                ", yyzzzjje='" + yyzzzjje + '\'' +
                ", bz11='" + bz11 + '\'' +
                ", dwtzje='" + dwtzje + '\'' +
                ", bz12='" + bz12 + '\'' +
                ", dczwje='" + dczwje + '\'' +
                ", bz13='" + bz13 + '\'' +
                ", qdqtsyje='" + qdqtsyje + '\'' +
                ", bz14='" + bz14 + '\'' +
                ", zrsrlb_hj='" + zrsrlb_hj + '\'' +
                ", bz15='" + bz15 + '\'' +
                '}';
    }
}
