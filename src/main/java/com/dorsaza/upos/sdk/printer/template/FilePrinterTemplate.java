package com.dorsaza.upos.sdk.printer.template;

import android.content.Context;

/**
 * 从本地打印一个模板文件模板
 */
public class FilePrinterTemplate extends AbsPrinterTemplate {

	private static String templateDir = "file:///android_asset/templates/";

	/**
	 * Renders the template file of that name from the assets' templates folder for callback.
	 */
	public void load(Context context, String fileName, OnBitmapListener callback) {
		loadUrl(context, templateDir + fileName, callback);
	}
}
