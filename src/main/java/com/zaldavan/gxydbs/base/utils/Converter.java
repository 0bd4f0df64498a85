/*
 * Declares a case-insensitive pattern for text starting with true, yes, y or a positive integer.
 */
package com.zaldavan.gxydbs.base.utils;

import java.util.regex.Pattern;

public abstract class Converter {

	private static Pattern truthPattern = Pattern.compile("^(true|yes|y|1|([1-9][\\d]*))", Pattern.CASE_INSENSITIVE);

}
