/*
 * Holds a lazily created singleton with helpers that add two numeric strings, turn possibly empty
 * strings into double or long values, and launch activities with extras. getInstance is
 * synchronized so concurrent first calls create only one instance; no helper reads or writes
 * instance state, so they can be called in any order.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaldavan.gxydbs.base.utils.NumberUtils;

public class SBUtils {
	private static SBUtils instance;

	public static synchronized SBUtils getInstance() {
		if (instance == null) {
			instance = new SBUtils();
		}
		return instance;
	}
	private SBUtils() {

	}

	/**
	 * 两个金额相加，并处理空值
	 * 
	 * @param base 被加数
	 * @param addend 加数，为null时只返回被加数
	 * @return 相加结果，被加数为空时返回"0.00"
	 */
	public String addAmount(String base, String addend) {
		String result = null;
		if (addend == null) {
			// This path returns plain Java concatenation of the parsed base with no two-decimal
			// formatting, so base "5" yields "5.0", not "5.00".
			return Double.parseDouble(base) + "";
		} else if (TextUtils.isEmpty(base)||base==null) {
			result = "0.00";
		} else {
			// Both strings go through Double.parseDouble, so non-numeric text throws
			// NumberFormatException; for example "1.5" and "2.25" give 3.75 before it is passed to
			// formatTwoDecimals.
			double value = Double.parseDouble(base) + Double.parseDouble(addend);
			if (TextUtils.isEmpty(value + "")) {
				result = "0.00";
			} else {
				result = NumberUtils.formatTwoDecimals(value);
			}

		}

		return result;
	}

	/**
	 * double类型转换防止空指针
	 * 
	 * @param value 待转换的字符串
	 * @return 转换结果，空值或"."时为0
	 */
	public double parseDoubleSafe(String value) {
		if (!TextUtils.isEmpty(value)) {
			if (".".equals(value)) {
				return 0;
			}
			// Any text other than empty or a lone dot must be numeric, otherwise
			// NumberFormatException propagates to the caller.
			return Double.parseDouble(value);
		} else {
			return 0;
		}
	}

	/**
	 * long类型转换，避免空指针
	 * 
	 * @param value 待转换的字符串
	 * @return 转换结果，空值时为0
	 */
	public long parseLongSafe(String value) {
		if (!TextUtils.isEmpty(value)) {
			return Long.parseLong(value);
		} else {
			return 0;
		}
	}

	// 启动页面
	public void startActivityWithResult(Activity activity,
			int result, Class<?> clazz, Bundle bundle) {
		Intent intent = new Intent(activity, clazz);
		intent.putExtras(bundle);
		// result is the request code that the caller's onActivityResult will receive.
		activity.startActivityForResult(intent, result);
	}

	public void startActivityWithIndex(Activity activity, String index,
			Class<?> clazz) {
		Intent intent = new Intent(activity, clazz);
		// Receivers must read the value under this exact key spelling.
		intent.putExtra("index_describle", index);
		activity.startActivity(intent);
	}

}
