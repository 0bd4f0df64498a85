/*
 * Common result type for parsed responses: the full body text plus an optional lookup of values by
 * key.
 */
package com.landevio.sdk.mpbasecore.net;

import java.util.HashMap;
import java.util.Set;

public abstract class MPNetParseResult {
	/*
	 * 获取解析后的文本内容
	 */
	public abstract String getContentText();
	/*
	 * 获取解析后的值列表
	 */
	public abstract HashMap<String, String> getValues(Set<String> keyList);
}
