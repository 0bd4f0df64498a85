/*
 * Rates a password by how many of four character classes it uses, with length breaking the tie
 * when exactly two classes appear.
 */
package com.zaldavan.gxydbs.module.root;

import java.util.ArrayList;
import java.util.List;

/**
 * 是否是密码类型数字、大写、小写字母、特殊字符
 */
enum Type {

	NUMBER,   //数字
	BLETTER,    //大写字母
	LETTER,    //小写字母
	SPECILCHAR;   //特殊字符
	
	/**
	 * Shared by every call and cleared at the start of each classify call, so it only holds the
	 * classes of the latest input.
	 */
	private static List<Type> typeList = new ArrayList<Type>();

	// 密码强度分级
	public static Level classify(String pswd) {
		typeList.clear();
		byte b;
		for (byte i = 0; i < pswd.length(); i++) {
			b = (byte) pswd.charAt(i);
			if (b >= '0' && b <= '9') {
				if (!typeList.contains(Type.NUMBER)) {
					typeList.add(Type.NUMBER);
				}
			} else if (b >= 'A' && b <= 'Z') {
				if (!typeList.contains(Type.BLETTER)) {
					typeList.add(Type.BLETTER);
				}
			} else if (b >= 'a' && b <= 'z') {
				if (!typeList.contains(Type.LETTER)) {
					typeList.add(Type.LETTER);
				}
			} else {
				if (!typeList.contains(Type.SPECILCHAR)) {
					typeList.add(Type.SPECILCHAR);
				}
			}
		}

		// Example: "abc123" has two classes and length 6, giving PLTWO, while "abc1234567" has
		// length 10, giving PLTHREE; an empty string leaves the list empty and falls to PLONE.
		if (typeList.size() == 1) {
			return Level.PLONE;
		} else if (typeList.size() == 2 && pswd.length() < 10) {
			return Level.PLTWO;
		} else if (typeList.size() == 2 && pswd.length() >= 10) {
			return Level.PLTHREE;
		} else if (typeList.size() == 3) {
			return Level.PLFOUR;
		} else if (typeList.size() == 4) {
			return Level.PLFIVE;
		} else {
			return Level.PLONE;
		}
	}
}
