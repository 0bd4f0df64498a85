/*
 * Each check trims the text, except the two password checks, and returns whether it passes. On
 * failure it stores a Chinese message in the shared static errorMessage. That field is never
 * cleared, so it holds the reason for the most recent failed check, not necessarily for the last
 * call. isEmpty sets no message.
 */
package com.zaldavan.gxydbs.base.utils;

import java.util.regex.Pattern;

/**
 * Checks of what users type in. A failed check leaves its reason in errorMessage, for the screen
 * to show.
 */
public class Validator {

	public static String errorMessage = "";

	/**
	 * Eleven digits: 1, then 3 to 9, then nine more.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * An optional area code (0 plus two or three digits, with an optional hyphen), then seven or
	 * eight digits, then an optional hyphen and extension of one to six digits, e.g.
	 * 010-12345678-123.
	 */
	private static final Pattern TELEPHONE = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern POSTCODE = Pattern.compile("^\\d{6}$");
	/**
	 * Either two to thirty Chinese characters or middle dots, or a Latin letter followed by one to
	 * fifty-nine letters, spaces or dots.
	 */
	private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5·]{2,30}$|^[A-Za-z][A-Za-z .]{1,59}$");
	private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z0-9_]{4,30}$");
	private static final Pattern CODE = Pattern.compile("^\\d{4,6}$");
	/** 8 to 20 characters with letters and digits. */
	private static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)[\\x21-\\x7e]{8,20}$");
	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String ID_CHECK = "10X98765432";

	private static boolean check(boolean valid, String message) {
		if (!valid) {
			errorMessage = message;
		}
		return valid;
	}

	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	public static boolean isMobileNumber(String text) {
		return check(text != null && MOBILE.matcher(text.trim()).matches(), "请输入正确的手机号码");
	}

	public static boolean isTelephoneNumber(String text) {
		return check(text != null && TELEPHONE.matcher(text.trim()).matches(), "请输入正确的固定电话号码");
	}

	/** A mobile or a fixed-line number. */
	public static boolean isValidPhone(String text) {
		return check(text != null && (MOBILE.matcher(text.trim()).matches() || TELEPHONE.matcher(text.trim()).matches()),
				"请输入正确的联系电话");
	}

	/** An 18-digit resident identity card number with a right check digit. */
	public static boolean isIdCard(String text) {
		boolean valid = text != null && text.trim().matches("^\\d{17}[\\dXx]$");
		if (valid) {
			String id = text.trim().toUpperCase();
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
			}
			// The first 17 digits are weighted by ID_WEIGHTS and summed, and sum % 11 picks the
			// expected last character from ID_CHECK; e.g. a remainder of 2 requires X. A lowercase
			// x passes after toUpperCase.
			valid = ID_CHECK.charAt(sum % 11) == id.charAt(17);
		}
		return check(valid, "请输入正确的身份证号码");
	}

	public static boolean isValidPassword(String text) {
		// Not trimmed: only characters 0x21 to 0x7e are allowed, so a space anywhere fails.
		return check(text != null && PASSWORD.matcher(text).matches(), "密码须为8至20位，且同时包含字母和数字");
	}

	public static boolean isSamePassword(String password, String again) {
		return check(password != null && password.equals(again), "两次输入的密码不一致");
	}

	public static boolean isValidName(String text) {
		return check(text != null && NAME.matcher(text.trim()).matches(), "请输入正确的姓名");
	}

	public static boolean isUserName(String text) {
		return check(text != null && USER_NAME.matcher(text.trim()).matches(), "用户名须为4至30位字母、数字或下划线");
	}

	public static boolean isValidCode(String text) {
		return check(text != null && CODE.matcher(text.trim()).matches(), "请输入正确的验证码");
	}

	public static boolean isEmail(String text) {
		return check(text != null && EMAIL.matcher(text.trim()).matches(), "请输入正确的电子邮箱");
	}

	public static boolean isPostcode(String text) {
		return check(text != null && POSTCODE.matcher(text.trim()).matches(), "请输入正确的邮政编码");
	}
}
