/*
 * Forwards the printer's result to the PrinterUtils template listener, then clears that field so
 * the same listener is not called again.
 */
package com.dorsaza.upos.sdk.utils.printer;

import com.dorsaza.upos.sdk.printer.OnPrintResultListener;

class PrintResultHandler implements OnPrintResultListener
{
	
	final PrinterUtils utils;

	PrintResultHandler(PrinterUtils utils)
	{
		this.utils = utils;
	}
	
	@Override
	public void onPrintResult(int result)
	{
		this.utils.templateListener.onTemplateResult(result);
		this.utils.templateListener = null;
	}
}
