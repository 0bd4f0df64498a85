package com.dorsaza.upos.sdk.utils.printer;

import com.dorsaza.upos.sdk.ResultInfo;
import com.dorsaza.upos.sdk.printer.OnPrintResultListener;
import com.dorsaza.upos.sdk.printer.PrinterManager;
import com.dorsaza.upos.sdk.printer.template.OnBitmapListener;

/**
 *  PrinterManager的工具扩展类，打印模板工具类
 *  
 */
public class PrinterUtils implements ResultInfo{

	/**
	 * Shares this manager, the template listener and the handlers below; the handlers read these
	 * fields directly.
	 */
	PrinterManager printerManager = new PrinterManager();
	/**
	 * One-shot listener: the handlers clear it after one result, so it must be set again before
	 * each template print.
	 */
	OnPrintTemplateListener templateListener;
	OnPrintResultListener resultListener = new PrintResultHandler(this);
    private OnBitmapListener bitmapListener = new BitmapPrintHandler(this);

}
