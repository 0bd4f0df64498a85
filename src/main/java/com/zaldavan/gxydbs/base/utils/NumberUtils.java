/*
 * Decimal helpers for money-style values: formatting through DecimalFormat patterns, BigDecimal
 * arithmetic that returns doubles or plain strings, and lenient parsing. Most methods convert
 * their input with toString and BigDecimal, so exact decimal values are kept until the final
 * doubleValue or format step. The checked arithmetic variants map null, "." and "" to zero, while
 * divide2, addUnchecked, sum and subtractAll throw on such input. formatWithPattern and
 * formatMoneyOrBlank fall back to "0.00" or "" instead of throwing.
 */
package com.zaldavan.gxydbs.base.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberUtils {
	public static String ZERO = "0";
	public static String zeroOneDecimal = "0.0";
	public static String zeroTwoDecimals = "0.00";
	public static String zeroTenDecimals = "0.0000000000";

	private static String fourDecimalPattern = "0.0000";
	private static String threeDecimalPattern = "0.000";
	private static String optionalDecimalPattern = "0.00##";

	private static DecimalFormat decimalFormat;

	/**
	 * 大写数字
	 */
	private static final String[] upperDigits = {"\u96f6", "\u58f9", "\u8d30", "\u53c1", "\u8086", "\u4f0d", "\u9646",
			"\u67d2", "\u634c", "\u7396"};

	/**
	 * 金额单位
	 */
	private static final String[] moneyUnits = {"\u5206", "\u89d2", "\u5143", "\u62fe", "\u4f70", "\u4edf", "\u4e07",
			"\u62fe", "\u4f70", "\u4edf", "\u4ebf", "\u62fe", "\u4f70", "\u4edf", "\u5146", "\u62fe", "\u4f70", "\u4edf"};

	/**
	 * 获取指定格式的DecimalFormat
	 * 
	 * @param df
	 * @return
	 */
	private static DecimalFormat getDecimalFormat(String df){
		// While the shared field is null, each call returns a new DecimalFormat for the pattern.
		// If the field is ever set, that one instance is re-patterned on each call, so the last
		// pattern applied wins.
		if(decimalFormat == null){
			return new DecimalFormat(df);
		}
		decimalFormat.applyPattern(df);
		
		return decimalFormat;
	}
	
	/**
	 * 转换为Double数据类型
	 * 
	 * @param s
	 * @return
	 */
	public static Double toDouble(Object s) {
		if (s == null) {
			return 0d;
		}
		// Empty strings become 0 through toPlainString2; non-numeric text throws
		// NumberFormatException from BigDecimal.
		BigDecimal bt = new BigDecimal(toPlainString2(s.toString()));
		return bt.doubleValue();
	}
	
	/**
	 * 格式化两位小数
	 * 
	 * @param object
	 * @return
	 */
	public static String formatTwoDecimals(Object object) {
		// Double.parseDouble acts only as a gate: null becomes the text "null", fails to parse and
		// yields "0.00". Parseable input goes on to formatWithPattern with "0.00".
		try {
			String s = object + "";
			double d = Double.parseDouble(s);
		} catch (Exception e) {
			return "0.00";
		}
		return formatWithPattern(zeroTwoDecimals, object);
	}
	
	/**
	 * 格式化四位小数
	 * 
	 * @param object
	 * @return
	 */
	public static String formatFourDecimals(Object object) {
		return formatWithPattern(fourDecimalPattern, object);
	}
	
	/**
	 * 格式化十位小数
	 * 
	 * @param object
	 * @return
	 */
	public static String formatTenDecimals(Object object) {
		return formatWithPattern(zeroTenDecimals, object);
	}
	
	/**
	 * 格式化可选小数个数
	 * 
	 * @param object
	 * @return
	 */
	public static String formatOptionalDecimals(Object object) {
		// "0.00##" keeps at least two and at most four decimals, so 1.5 gives "1.50" and 1.23456
		// gives "1.2346".
		return formatWithPattern(optionalDecimalPattern, object);
	}
	
	/**
	 * 格式化任意小数
	 * 
	 * @param pattern
	 * @param object
	 * @return
	 */
	public static String formatWithPattern(String pattern, Object object) {
		// Blank input per StringUtils.isEmpty, or input BigDecimal cannot read, returns "0.00" whatever
		// the pattern. DecimalFormat rounds half-even here, so 2.345 with "0.00" gives "2.34".
		try {
			if (StringUtils.isEmpty(object)) {
				return zeroTwoDecimals;
			}
			BigDecimal bt = new BigDecimal(object.toString());
			String s = getDecimalFormat(pattern).format(bt);
			return s;
		} catch (Exception e) {
			return zeroTwoDecimals;
		}
	}

	/**
	 * 转换为不带指数的数值字符串
	 * 
	 * @param s
	 * @return
	 */
	public static String toPlainString2(String s) {
		// Null and empty both give "0"; otherwise exponent notation is expanded, so "1E+3" becomes
		// "1000".
		if (TextUtils.isEmpty(s)) {
			return ZERO;
		}
		return new BigDecimal(s).toPlainString();
	}

	/**
	 * 减法，当错误时默认返回合理的数值
	 * 
	 * @param a
	 * @param b
	 * @return
	 */
	public static Double subtract2(Object a, Object b) {
		// null, "." and "" count as 0.00, so subtract2("5", null) is 5.0; any other non-numeric
		// text still throws NumberFormatException.
		BigDecimal d1 = (("" + a).equals("null") || ("" + a).equals(".") || ("" + a).equals("")) ? new BigDecimal(
				"0.00") : new BigDecimal(a.toString());
		BigDecimal d2 = (("" + b).equals("null") || ("" + b).equals(".") || ("" + b).equals("")) ? new BigDecimal(
				"0.00") : new BigDecimal(b.toString());
		return d1.subtract(d2).doubleValue();
	}

	/**
	 * 乘法，当错误时默认返回合理的数值
	 * 
	 * @param a
	 * @param b
	 * @return
	 */
	public static Double multiply2(Object a, Object b) {
		BigDecimal d1 = (("" + a).equals("null") || ("" + a).equals(".") || ("" + a).equals("")) ? new BigDecimal(
				"0.00") : new BigDecimal(a.toString());
		BigDecimal d2 = (("" + b).equals("null") || ("" + b).equals(".") || ("" + b).equals("")) ? new BigDecimal(
				"0.00") : new BigDecimal(b.toString());
		return d1.multiply(d2).doubleValue();
	}
	
	public static Double divideTwoDecimals(Object a, Object b) {
		return divide2(a, b, 2);
	}
	
	public static Double divideSixDecimals(Object a, Object b) {
		return divide2(a, b, 6);
	}
	
	/**
	 * 除法，按指定小数位四舍五入，小数位为负时返回0
	 * 
	 * @param a
	 * @param b
	 * @return
	 */
	public static Double divide2(Object a, Object b, int scale) {
		// A negative scale returns 0.0 without dividing. Otherwise rounding is half-up at the
		// given scale, so divide2(2, 3, 2) is 0.67. A zero divisor throws ArithmeticException, and
		// a null argument throws NullPointerException.
		if(scale < 0){
			return new Double(zeroTwoDecimals);
		}
		BigDecimal d1 = new BigDecimal(a.toString());
		BigDecimal d2 = new BigDecimal(b.toString());
		return d1.divide(d2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 加法，当错误时默认返回合理的数值
	 * 
	 * @param a
	 * @param b
	 * @return
	 */
	public static Double add2(Object a, Object b) {
		BigDecimal d1 = (("" + a).equals("null") || ("" + a).equals(".") || ("" + a).equals("")) ? new BigDecimal(
				"0.00") : new BigDecimal(a.toString());
		BigDecimal d2 = (("" + b).equals("null") || ("" + b).equals(".") || ("" + b).equals("")) ? new BigDecimal(
				"0.00") : new BigDecimal(b.toString());
		return d1.add(d2).doubleValue();
	}

	/**
	 * 加法（未检验过数据的）
	 * 
	 * @param a
	 * @param b
	 * @return
	 */
	public static Double addUnchecked(Object a, Object b) {
		// No blank handling: null becomes the text "null" and makes BigDecimal throw
		// NumberFormatException.
		BigDecimal d1 = new BigDecimal("" + a);
		BigDecimal d2 = new BigDecimal("" + b);
		return d1.add(d2).doubleValue();
	}

	/**
	 * 所有的数值相加
	 * 
	 * @param params
	 * @return
	 */
	public static String sum(Object... params) {
		// Starting from 0.00 keeps at least two decimals, so sum(1, 2) returns "3.00" and no
		// arguments return "0.00".
		BigDecimal result = new BigDecimal(zeroTwoDecimals);
		for (Object s : params) {
			BigDecimal a = new BigDecimal(s.toString());
			result = result.add(a);
		}
		return toPlainString2(result.toString());
	}

	/**
	 * 进行一系列减法运算
	 * 
	 * @param params
	 * @return
	 */
	public static String subtractAll(Object... params) {
		// The first argument is the minuend and the rest are subtracted in order, so
		// subtractAll(10, 3, 2.5) gives "4.5"; an empty argument list throws
		// ArrayIndexOutOfBoundsException.
		BigDecimal result = new BigDecimal(params[0].toString());
		for (int i = 1; i < params.length; i++) {
			BigDecimal a = new BigDecimal(params[i].toString());
			result = result.subtract(a);
		}
		return toPlainString2(result.toString());
	}
	
	/**
	 * 四舍五入到小数点后2位
	 * 
	 * @param x
	 * @return
	 */
	public static String roundTwoDecimals(String x) {
		try {
			// "2.345" rounds half-up to "2.35"; null or non-numeric input returns an empty string.
			BigDecimal bx = new BigDecimal(x);
			bx = bx.setScale(2, BigDecimal.ROUND_HALF_UP);
			return toPlainString2(bx.toString());
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * 将收入或支出格式化,0或者空时显示为空字符串,正常数值则保留两位小数
	 * 
	 * @param object
	 * @return
	 */
	public static String formatMoneyOrBlank(Object object) {
		try {
			if (StringUtils.isEmpty(object)) {
				return "";
			}
			double d = Double.parseDouble(object.toString());
			// Zero in any spelling, such as "0.00", is shown blank, just like empty input.
			if (d == 0) {
				return "";
			}
			String s = getDecimalFormat(zeroTwoDecimals).format(new BigDecimal(object.toString()));
			return s;
		} catch (Exception e) {
			return "";
		}
	}

	public static double parseDoubleSafe(String str) {
		if (TextUtils.isEmpty(str)) {
			return 0.0;
		}
		double d;
		try {
			d = Double.valueOf(str);
		} catch (Exception e) {
			d = 0.0;
		}
		return d;
	}
	
	
	/**
	 * java实现保留两位小数8.00格式
	 * 
	 * @param s
	 * @return
	 */
	public static String formatTwoDecimalString(String s){
		
		// Goes through a double and String.format, so the decimal separator follows the default
		// locale. 8 gives "8.00", and non-numeric input throws NumberFormatException.
		BigDecimal test = new BigDecimal(s);
		
		double test2=Double.valueOf(test.toPlainString());
		return String.format("%.2f", test2);
	}
	/*
	 * 判断传入是否为数字字符串，不是则返回零
	 */
	public static String validNumberOrDefault(String oldValue) {
		// Returns the input unchanged when Double accepts it, so "1e2" comes back as "1e2"; null
		// and unparsable text give "0.00".
		try {
			Double.parseDouble(oldValue);
			return oldValue;
		} catch (Exception e) {
			return "0.00";
		}
	}
}
