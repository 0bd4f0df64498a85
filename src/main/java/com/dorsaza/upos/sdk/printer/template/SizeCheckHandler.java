/*
 * Waits for a template's WebView to report a size after the page loads, then starts conversion. On
 * MSG_CHECK_SIZE it reads the width and the content height scaled by density (500 at density 1.5
 * gives 750) and passes them to the renderer before calling startAsync.
 */
package com.dorsaza.upos.sdk.printer.template;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class SizeCheckHandler extends Handler {
    AbsPrinterTemplate template;

    SizeCheckHandler() {
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == this.template.MSG_CHECK_SIZE) {
            int printWidth = this.template.webView.getWidth();
            int contentHeight = this.template.webView.getContentHeight();
            int printHeight = (int)((float)contentHeight * this.template.scale);
            Log.d("AbsPrinterTemplate", "contentWidth is " + printWidth + " content height is " + contentHeight + ", retry time is " + this.template.retryCount);
            if (contentHeight <= 0 || printWidth <= 0) {
                // Up to 8 retries at delayMillis, which loadUrl sets to 200 ms, so about 1.6 s
                // pass before the fallback size is used.
                if (this.template.retryCount < 8) {
                    this.template.handler.sendEmptyMessageDelayed(this.template.MSG_CHECK_SIZE, (long)this.template.delayMillis);
                    ++this.template.retryCount;
                    return;
                }

                printWidth = 1;
                printHeight = (int)((float)printWidth * this.template.scale);
            }

            // Reset so the next load gets its own retries.
            this.template.retryCount = 0;
            this.template.converter.setPrintSize(printWidth, printHeight);
            this.template.converter.startAsync();
        }
    }
}
