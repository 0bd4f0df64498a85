package com.dorsaza.upos.sdk.printer.template;

/**
 * 从本地打印一个模板文件模板
 */
public class FilePrinterTemplate extends AbsPrinterTemplate {

	private static String templateDir = "file:///android_asset/templates/";
}
