package com.zaldavan.gxydbs.base.utils;

/**
 * Text of the values that the gateway's answers and the screens hand around.
 */
public class StringUtils {

	/** Null, or text that is blank. */
	public static boolean isEmpty(Object value) {
		return value == null || value.toString().trim().length() == 0;
	}

	/** The value's text, "" for null. */
	public static String asString(Object value) {
		return value == null ? "" : value.toString();
	}
}
