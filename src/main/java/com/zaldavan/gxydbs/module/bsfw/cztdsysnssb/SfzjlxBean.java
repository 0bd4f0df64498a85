package com.zaldavan.gxydbs.module.bsfw.cztdsysnssb;

import java.io.Serializable;

/**
 * One entry of a code table (code and its display text), as parsed into SfzsbTotalBean.
 */
public class SfzjlxBean implements Serializable {

	private String code;

	private String text;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
