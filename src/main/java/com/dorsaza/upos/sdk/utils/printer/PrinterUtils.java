package com.dorsaza.upos.sdk.utils.printer;

import android.content.Context;

import com.dorsaza.upos.sdk.ResultInfo;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.printer.OnPrintResultListener;
import com.dorsaza.upos.sdk.printer.PrinterManager;
import com.dorsaza.upos.sdk.printer.template.FilePrinterTemplate;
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


	/**
	 * Prints the template file of that name through template; the print result, or -2 when the
	 * page could not be printed, goes to listener once.
	 */
	public void printTemplate(Context context, FilePrinterTemplate template, String fileName, OnPrintTemplateListener listener) throws CallServiceException {
		this.templateListener = listener;
		printerManager.initPrinter();
		template.load(context, fileName, bitmapListener);
	}
}
