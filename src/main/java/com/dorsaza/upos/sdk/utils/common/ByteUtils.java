/*
 * Decodes a byte array as UTF-8 text.
 */
package com.dorsaza.upos.sdk.utils.common;

import java.io.UnsupportedEncodingException;

import com.dorsaza.upos.sdk.ResultInfo;

/** 
 * 类描述：字节工具类
 * 
 */
public class ByteUtils implements ResultInfo{
	
	/**
	 * 字节串转换为字符串
	 * @param byteObject 字节串
	 * @return 字符串
	 */
	public static String toUtf8String(byte[] byteObject) {
		// The result stays null only if the runtime rejects the charset name, and in that case the
		// stack trace is printed.
		String str = null;
		try {
			str = new String(byteObject, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}
}
