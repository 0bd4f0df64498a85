/*
 * Registers the BouncyCastle security provider once, when the class is first loaded.
 */
package com.zaldavan.gxydbs.utils;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class SM3Utils {
	//类加载的时候向安全管理器注册
	static {
		Security.addProvider(new BouncyCastleProvider());
	}	
}
