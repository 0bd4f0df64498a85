package com.zaldavan.gxydbs.base.model;

import java.io.Serializable;

/**
 * One row of a code table in a D1055 answer (see DmDictRootBean).
 */
public class DmTableData implements Serializable {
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
