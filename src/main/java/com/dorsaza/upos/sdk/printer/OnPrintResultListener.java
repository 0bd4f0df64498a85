/*
 * Receives the int result code when a print job ends.
 */
package com.dorsaza.upos.sdk.printer;

import com.dorsaza.upos.sdk.BaseInterface;

public interface OnPrintResultListener extends BaseInterface {
	/**
	 * 打印服务结束回调
	 * @param ret
	 */
	void onPrintResult(int ret);
}
