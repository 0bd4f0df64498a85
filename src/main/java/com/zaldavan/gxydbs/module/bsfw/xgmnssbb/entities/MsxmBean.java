/*
 * Holds one exempt row as strings, parsed by the reduction page's amount helper. Rows live in
 * XgmnssbbActivity.msxmBeanlist, and the exempt page's confirm check reads swsxDm and kchmsxse.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities;

import java.io.Serializable;

/**
 * 增值税减免税申报明细表的一行免税项目
 */
public class MsxmBean implements Serializable {

	private String swsxDm;//税务事项代码
	private String mzzzsxmxse;//免征增值税项目销售额
	private String msxsekcxmbqsjkcje;//免税销售额扣除项目本期实际扣除金额
	/**
	 * The exempt page sets this to mzzzsxmxse minus msxsekcxmbqsjkcje, so it can go negative;
	 * confirm rejects a negative value.
	 */
	private String kchmsxse;//扣除后免税销售额
	private String mse;//免税额

	public String getSwsxDm() {
		return swsxDm;
	}

	public void setSwsxDm(String swsxDm) {
		this.swsxDm = swsxDm;
	}

	public String getMzzzsxmxse() {
		return mzzzsxmxse;
	}

	public void setMzzzsxmxse(String mzzzsxmxse) {
		this.mzzzsxmxse = mzzzsxmxse;
	}

	public String getMsxsekcxmbqsjkcje() {
		return msxsekcxmbqsjkcje;
	}

	public void setMsxsekcxmbqsjkcje(String msxsekcxmbqsjkcje) {
		this.msxsekcxmbqsjkcje = msxsekcxmbqsjkcje;
	}

	public String getKchmsxse() {
		return kchmsxse;
	}

	public void setKchmsxse(String kchmsxse) {
		this.kchmsxse = kchmsxse;
	}

	public String getMse() {
		return mse;
	}

	public void setMse(String mse) {
		this.mse = mse;
	}
}
