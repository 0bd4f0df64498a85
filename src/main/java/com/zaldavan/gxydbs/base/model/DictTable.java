package com.zaldavan.gxydbs.base.model;

import java.io.Serializable;

/**
 * One row of a code table as the gateway's D1005/D1055 answers give it.
 */
public class DictTable implements Serializable {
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
