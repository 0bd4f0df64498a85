/*
 * Plain data holders for code translation. The outer bean carries one code, its display text and a
 * list of codes. The nested bean pairs a code-table identifier with a list of maps from keys to
 * code lists. Fields are private and are set and read through their getters and setters, with no
 * other logic.
 */
package com.zaldavan.gxydbs.module.bsfw.zzbgdj;

import java.util.List;
import java.util.Map;

public class TranslateDmEntity {
	private String code;
	private String text;
	private List<String> codes;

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

	public List<String> getCodes() {
		return codes;
	}

	public void setCodes(List<String> codes) {
		this.codes = codes;
	}

	/** One entry of a D1055 request: the code table and the codes to translate. */
	public static class TranslateDmToParameterEntity{
		private String dmCode;
		/**
		 * Each element maps a key to its own list of codes, so one table entry can carry several
		 * groups of codes.
		 */
		private List<Map<String, List<String>>> dmList;

		public String getDmCode() {
			return dmCode;
		}

		public List<Map<String, List<String>>> getDmList() {
			return dmList;
		}

		public void setDmCode(String dmCode) {
			this.dmCode = dmCode;
		}

		public void setDmList(List<Map<String, List<String>>> dmList) {
			this.dmList = dmList;
		}
	}
}
