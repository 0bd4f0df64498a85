package com.zaldavan.gxydbs.base.utils;

import java.util.List;
import java.util.Map;

/**
 * Looks codes up in the code-table rows ({"code": ..., "text": ...}) that the pre-application
 * (依申请) screens keep.
 */
public class YsqjmUtils {

	/** The text of the row with this code, "" when none has it. */
	public static String getTextByCode(List<Map<String, Object>> rows, String code) {
		if (rows != null && code != null) {
			for (Map<String, Object> row : rows) {
				if (code.equals(StringUtils.asString(row.get("code")))) {
					return StringUtils.asString(row.get("text"));
				}
			}
		}
		return "";
	}

	/** The code of the row with this text, "" when none has it. */
	public static String getCodeByText(List<Map<String, Object>> rows, String text) {
		if (rows != null && text != null) {
			for (Map<String, Object> row : rows) {
				if (text.equals(StringUtils.asString(row.get("text")))) {
					return StringUtils.asString(row.get("code"));
				}
			}
		}
		return "";
	}
}
