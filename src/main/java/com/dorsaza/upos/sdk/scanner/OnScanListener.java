package com.dorsaza.upos.sdk.scanner;

import com.dorsaza.upos.sdk.SdkListener;

/**
 * Callback for scan results, called once per scan session.
 */
public interface OnScanListener extends SdkListener {

	/**
	 * 扫码结果回调.
	 *
	 * @param resultCode  返回扫码成功或者失败结果
	 * @param barCodeData 条码内容，若扫码错误，则为空
	 */
	public void onScan(int resultCode, byte[] barCodeData);
}
