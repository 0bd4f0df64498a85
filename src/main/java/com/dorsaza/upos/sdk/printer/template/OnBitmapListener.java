/*
 * Receives the bitmap rendered from a template; TemplateBitmapListener prints it.
 */
package com.dorsaza.upos.sdk.printer.template;

import android.graphics.Bitmap;

import com.dorsaza.upos.sdk.BaseInterface;

public interface OnBitmapListener extends BaseInterface {
	/**
	 * webview 转换bitmap的过程回调
	 * @param bitmap
	 */
	void onBitmap(Bitmap bitmap);
}
