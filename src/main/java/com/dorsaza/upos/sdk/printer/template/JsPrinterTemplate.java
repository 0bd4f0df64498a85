/*
 * Template subclass that holds only an asset base URL for www files.
 */
package com.dorsaza.upos.sdk.printer.template;

public class JsPrinterTemplate extends AbsPrinterTemplate {	

	private static String baseUrl = "file:///android_asset/www/";
}
