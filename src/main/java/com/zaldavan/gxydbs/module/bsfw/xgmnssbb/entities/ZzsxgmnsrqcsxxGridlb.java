/*
 * Holds one row of the small-scale taxpayer VAT return grid as twenty-six String fields: a row
 * index and item label, followed by sales, exempt-sales, tax-due, prepaid and payable-or-refund
 * amounts. It is a plain carrier: setters store what they are given, getters return it unchanged,
 * and no field is derived from another. Unlike the attached-data bean in the same package, no
 * getter supplies a default, so any field that was never set reads as null and callers must handle
 * that. toString lists every field in declaration order.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities;

import java.io.Serializable;

/**
 * 增值税小规模纳税人申报表栏次数据
 *
 */
public class ZzsxgmnsrqcsxxGridlb implements Serializable {

    /**
     * ewblxh and lmc identify the row rather than hold amounts. The class does not check that the
     * index is numeric or unique, so nothing here stops two rows from carrying the same index.
     */
    private String ewblxh;//列次
    private String lmc;//栏目
    private String yzzzsbhsxse;//应征增值税不含税销售额
    private String swjgdkdzzszyfpbhsxse;//税务机关代开的增值税专用发票-不含税销售额
    private String skqjkjdptfpbhsxse;//税控器具开具的普通发票-不含税销售额
    private String xsczbdcbhsxse;//销售、出租不动产不含税销售额
    /**
     * Fields ending in 1 or 2 are storage separate from their unsuffixed namesakes, even where the
     * trailing comments read the same. Each getter and setter touches only its own field, so
     * writing swjgdkdzzszyfpbhsxse leaves swjgdkdzzszyfpbhsxse1 unchanged.
     */
    private String swjgdkdzzszyfpbhsxse1;//税务机关代开的增值税专用发票-不含税销售额
    private String skqjkjdptfpbhsxse2;//税控器具开具的普通发票-不含税销售额
    private String xssygdysgdzcbhsxse;//销售使用过的固定资产-不含税销售额
    private String skqjkjdptfpbhsxse1;//税控器具开具的普通发票-不含税销售额
    private String msxse;//免税销售额
    private String xwqymsxse;//小微企业免税销售额
    private String wdqzdxse;//未达起征点销售额
    private String qtmsxse;//其他免税销售额
    private String ckmsxse;//出口免税销售额
    private String skqjkjdptfpxse1;//税控器具开具的普通发票销售额
    private String hdxse;//核定销售额
    private String bqynse;//本期应纳税额
    private String hdynse;//核定应纳税额
    private String bqynsejze;//本期应纳税额减征额
    private String bqmse;//本期免税额
    private String xwqymse;//小微企业免税额
    private String wdqzdmse;//未达起征点免税额
    /**
     * ynsehj is held as supplied, not summed from bqynse, bqynsejze or the exemption amounts. It
     * stays null, or keeps an earlier value, if a caller changes those fields without setting it
     * too.
     */
    private String ynsehj;//应纳税额合计
    private String bqyjse1;//本期预缴税额
    private String bqybtse;//本期应补（退）税额
    /**
     * Every getter in this class returns the stored reference directly, so an unset field yields
     * null rather than a zero amount.
     */
    public String getEwblxh() {
        return ewblxh;
    }

    public void setEwblxh(String ewblxh) {
        this.ewblxh = ewblxh;
    }
    public String getLmc() {
        return lmc;
    }

    public void setLmc(String lmc) {
        this.lmc = lmc;
    }
    public String getYzzzsbhsxse() {
        return yzzzsbhsxse;
    }

    /**
     * Setters accept any text, including null or an empty string, with no numeric parsing, so a
     * value such as "1,000.00" is stored exactly as written.
     */
    public void setYzzzsbhsxse(String yzzzsbhsxse) {
        this.yzzzsbhsxse = yzzzsbhsxse;
    }
    public String getSwjgdkdzzszyfpbhsxse() {
        return swjgdkdzzszyfpbhsxse;
    }

    public void setSwjgdkdzzszyfpbhsxse(String swjgdkdzzszyfpbhsxse) {
        this.swjgdkdzzszyfpbhsxse = swjgdkdzzszyfpbhsxse;
    }
    public String getSkqjkjdptfpbhsxse() {
        return skqjkjdptfpbhsxse;
    }

    public void setSkqjkjdptfpbhsxse(String skqjkjdptfpbhsxse) {
        this.skqjkjdptfpbhsxse = skqjkjdptfpbhsxse;
    }
    public String getXsczbdcbhsxse() {
        return xsczbdcbhsxse;
    }

    public void setXsczbdcbhsxse(String xsczbdcbhsxse) {
        this.xsczbdcbhsxse = xsczbdcbhsxse;
    }
    public String getSwjgdkdzzszyfpbhsxse1() {
        return swjgdkdzzszyfpbhsxse1;
    }

    public void setSwjgdkdzzszyfpbhsxse1(String swjgdkdzzszyfpbhsxse1) {
        this.swjgdkdzzszyfpbhsxse1 = swjgdkdzzszyfpbhsxse1;
    }
    public String getSkqjkjdptfpbhsxse2() {
        return skqjkjdptfpbhsxse2;
    }

    public void setSkqjkjdptfpbhsxse2(String skqjkjdptfpbhsxse2) {
        this.skqjkjdptfpbhsxse2 = skqjkjdptfpbhsxse2;
    }
    public String getXssygdysgdzcbhsxse() {
        return xssygdysgdzcbhsxse;
    }

    public void setXssygdysgdzcbhsxse(String xssygdysgdzcbhsxse) {
        this.xssygdysgdzcbhsxse = xssygdysgdzcbhsxse;
    }
    public String getSkqjkjdptfpbhsxse1() {
        return skqjkjdptfpbhsxse1;
    }

    public void setSkqjkjdptfpbhsxse1(String skqjkjdptfpbhsxse1) {
        this.skqjkjdptfpbhsxse1 = skqjkjdptfpbhsxse1;
    }
    public String getMsxse() {
        return msxse;
    }

    public void setMsxse(String msxse) {
        this.msxse = msxse;
    }
    public String getXwqymsxse() {
        return xwqymsxse;
    }

    public void setXwqymsxse(String xwqymsxse) {
        this.xwqymsxse = xwqymsxse;
    }
    public String getWdqzdxse() {
        return wdqzdxse;
    }

    public void setWdqzdxse(String wdqzdxse) {
        this.wdqzdxse = wdqzdxse;
    }
    public String getQtmsxse() {
        return qtmsxse;
    }

    public void setQtmsxse(String qtmsxse) {
        this.qtmsxse = qtmsxse;
    }
    public String getCkmsxse() {
        return ckmsxse;
    }

    public void setCkmsxse(String ckmsxse) {
        this.ckmsxse = ckmsxse;
    }
    public String getSkqjkjdptfpxse1() {
        return skqjkjdptfpxse1;
    }

    public void setSkqjkjdptfpxse1(String skqjkjdptfpxse1) {
        this.skqjkjdptfpxse1 = skqjkjdptfpxse1;
    }
    public String getHdxse() {
        return hdxse;
    }

    public void setHdxse(String hdxse) {
        this.hdxse = hdxse;
    }
    public String getBqynse() {
        return bqynse;
    }

    public void setBqynse(String bqynse) {
        this.bqynse = bqynse;
    }
    public String getHdynse() {
        return hdynse;
    }

    public void setHdynse(String hdynse) {
        this.hdynse = hdynse;
    }
    public String getBqynsejze() {
        return bqynsejze;
    }

    public void setBqynsejze(String bqynsejze) {
        this.bqynsejze = bqynsejze;
    }
    public String getBqmse() {
        return bqmse;
    }

    public void setBqmse(String bqmse) {
        this.bqmse = bqmse;
    }
    public String getXwqymse() {
        return xwqymse;
    }

    public void setXwqymse(String xwqymse) {
        this.xwqymse = xwqymse;
    }
    public String getWdqzdmse() {
        return wdqzdmse;
    }

    public void setWdqzdmse(String wdqzdmse) {
        this.wdqzdmse = wdqzdmse;
    }
    public String getYnsehj() {
        return ynsehj;
    }

    public void setYnsehj(String ynsehj) {
        this.ynsehj = ynsehj;
    }
    public String getBqyjse1() {
        return bqyjse1;
    }

    public void setBqyjse1(String bqyjse1) {
        this.bqyjse1 = bqyjse1;
    }
    public String getBqybtse() {
        return bqybtse;
    }

    public void setBqybtse(String bqybtse) {
        this.bqybtse = bqybtse;
    }
	/**
	 * Because the raw fields are concatenated, unset values appear as null in the output. A newly
	 * added field shows up here only if it is appended by hand.
	 */
	@Override
	public String toString() {
		return "ZzsxgmnsrqcsxxGridlb{" +
				"ewblxh='" + ewblxh + '\'' +
				", lmc='" + lmc + '\'' +
				", yzzzsbhsxse='" + yzzzsbhsxse + '\'' +
				", swjgdkdzzszyfpbhsxse='" + swjgdkdzzszyfpbhsxse + '\'' +
				", skqjkjdptfpbhsxse='" + skqjkjdptfpbhsxse + '\'' +
				", xsczbdcbhsxse='" + xsczbdcbhsxse + '\'' +
				", swjgdkdzzszyfpbhsxse1='" + swjgdkdzzszyfpbhsxse1 + '\'' +
				", skqjkjdptfpbhsxse2='" + skqjkjdptfpbhsxse2 + '\'' +
				", xssygdysgdzcbhsxse='" + xssygdysgdzcbhsxse + '\'' +
				", skqjkjdptfpbhsxse1='" + skqjkjdptfpbhsxse1 + '\'' +
				", msxse='" + msxse + '\'' +
				", xwqymsxse='" + xwqymsxse + '\'' +
				", wdqzdxse='" + wdqzdxse + '\'' +
				", qtmsxse='" + qtmsxse + '\'' +
				", ckmsxse='" + ckmsxse + '\'' +
				", skqjkjdptfpxse1='" + skqjkjdptfpxse1 + '\'' +
				", hdxse='" + hdxse + '\'' +
				", bqynse='" + bqynse + '\'' +
				", hdynse='" + hdynse + '\'' +
				", bqynsejze='" + bqynsejze + '\'' +
				", bqmse='" + bqmse + '\'' +
				", xwqymse='" + xwqymse + '\'' +
				", wdqzdmse='" + wdqzdmse + '\'' +
				", ynsehj='" + ynsehj + '\'' +
				", bqyjse1='" + bqyjse1 + '\'' +
				", bqybtse='" + bqybtse + '\'' +
				'}';
	}
}
