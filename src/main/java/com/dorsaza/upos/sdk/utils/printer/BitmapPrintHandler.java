/*
 * Receives the page bitmap that a template produced and hands it to the shared PrinterUtils'
 * printer manager, then starts a print whose outcome goes to the utils' result listener. If either
 * step throws SdkException or CallServiceException, it reports -2 to the template listener and
 * clears that listener. It then recycles the bitmap unless the bitmap is null or already recycled.
 */
package com.dorsaza.upos.sdk.utils.printer;

import android.graphics.Bitmap;

import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.printer.template.OnBitmapListener;

class BitmapPrintHandler implements OnBitmapListener
{
	
	final PrinterUtils utils;
	
	BitmapPrintHandler(PrinterUtils utils)
	{
		this.utils = utils;
	}
	
	@Override
	public void onBitmap(Bitmap bitmap)
	{
		try {
			this.utils.printerManager.setBitmap(bitmap);
			this.utils.printerManager.startPrint(this.utils.resultListener);
		} catch (SdkException e) {
			// 模板打印失败
			e.printStackTrace();
			this.utils.templateListener.onTemplateResult(-2);
			this.utils.templateListener = null;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

		} catch (CallServiceException e) {
			// 模板打印失败
			e.printStackTrace();
			this.utils.templateListener.onTemplateResult(-2);
			this.utils.templateListener = null;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
		}
	}
}
