/*
 * Base system class whose only constructor is private, so other classes cannot instantiate it.
 */
package com.dorsaza.upos.sdk.system;

import com.dorsaza.upos.sdk.ResultInfo;

/** 
 * 类描述：主要负责一些基本功能的接口。
 * 
 */
public class BaseSystemManager implements ResultInfo{

	private BaseSystemManager() {
		
	}
	
}
