/*
 * Describes one line of the land use right payment detail. Each line has an item name, the valid
 * voucher amount, the amount deducted this time, the amount left undeducted, and a remark. Amounts
 * are Strings that default to "0", text fields default to "", and code is 0 until set.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb2;

import java.io.Serializable;

/**
 * @description: 取得土地使用权支付金额明细表
 */

public class Tdzzsnssb2QdtdsyqszfdjemxBean implements Serializable{

    /**
     * 序号
     */
    private int code;
    /**
     * 项目名称
     */
    private String xmmc = "";
    /**
     * 有效凭证金额
     */
    private String yxpzje = "0";
    /**
     * 本次扣除金额
     */
    private String bckcje = "0";
    /**
     * 本次未扣除金额
     */
    private String bcwkcje = "0";
    /**
     * 备注
     */
    private String bz = "";

    public int getCode() {
        return code;
    }

    /**
     * Only stored. Nothing here checks that codes are unique or in sequence.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getXmmc() {
        return xmmc;
    }

    public void setXmmc(String xmmc) {
        this.xmmc = xmmc;
    }

    public String getYxpzje() {
        return yxpzje;
    }

    public void setYxpzje(String yxpzje) {
        this.yxpzje = yxpzje;
    }

    public String getBckcje() {
        return bckcje;
    }

    /**
     * Stored as given. bckcje and bcwkcje are not derived from yxpzje or from each other, so
     * changing one leaves the others as they were.
     */
    public void setBckcje(String bckcje) {
        this.bckcje = bckcje;
    }

    public String getBcwkcje() {
        return bcwkcje;
    }

    public void setBcwkcje(String bcwkcje) {
        this.bcwkcje = bcwkcje;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    @Override
    public String toString() {
        return "Tdzzsnssb2QdtdsyqszfdjemxBean{" +
                "code=" + code +
                ", xmmc='" + xmmc + '\'' +
                ", yxpzje='" + yxpzje + '\'' +
                ", bckcje='" + bckcje + '\'' +
                ", bcwkcje='" + bcwkcje + '\'' +
                ", bz='" + bz + '\'' +
                '}';
    }
}
