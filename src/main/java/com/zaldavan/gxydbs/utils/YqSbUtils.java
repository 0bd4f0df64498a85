package com.zaldavan.gxydbs.utils;

/**
 * @ClassName: YqSbUtils
 * @Description: 逾期申报判断逻辑
 */
public class YqSbUtils {
	public interface onYqResultListener {
		public void onResult(boolean result);
	}
}
