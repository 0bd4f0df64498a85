/*
 * Holds one reduction row as strings, which the reduction page parses with its amount helper, so
 * blank or non-numeric text counts as zero. Every row lives in the shared
 * XgmnssbbActivity.jsxmBeanlist.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities;

import java.io.Serializable;

/**
 * 增值税减免税申报明细表的一行减税项目
 */
public class JsxmBean implements Serializable {

	private String ssjmxzDm;//税收减免性质代码
	private String swsxDm;//税务事项代码
	private String qcye;//期初余额
	private String bqfse;//本期发生额
	/**
	 * The reduction page's watcher sets this to qcye plus bqfse as two-decimal text, and sets qmye
	 * to 0.00.
	 */
	private String bqydjse;//本期应抵减税额
	private String qmye;//期末余额

	public String getSsjmxzDm() {
		return ssjmxzDm;
	}

	public void setSsjmxzDm(String ssjmxzDm) {
		this.ssjmxzDm = ssjmxzDm;
	}

	public String getSwsxDm() {
		return swsxDm;
	}

	public void setSwsxDm(String swsxDm) {
		this.swsxDm = swsxDm;
	}

	public String getQcye() {
		return qcye;
	}

	public void setQcye(String qcye) {
		this.qcye = qcye;
	}

	public String getBqfse() {
		return bqfse;
	}

	public void setBqfse(String bqfse) {
		this.bqfse = bqfse;
	}

	public String getBqydjse() {
		return bqydjse;
	}

	public void setBqydjse(String bqydjse) {
		this.bqydjse = bqydjse;
	}

	public String getQmye() {
		return qmye;
	}

	public void setQmye(String qmye) {
		this.qmye = qmye;
	}
}
