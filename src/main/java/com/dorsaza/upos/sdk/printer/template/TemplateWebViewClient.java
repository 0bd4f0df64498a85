/*
 * When a page finishes, schedules the first MSG_CHECK_SIZE after delayMillis, handing control to
 * SizeCheckHandler; template.handler must be set before loading starts, as loadUrl does.
 */
package com.dorsaza.upos.sdk.printer.template;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class TemplateWebViewClient extends WebViewClient {
    AbsPrinterTemplate template;

    TemplateWebViewClient() {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d("AbsPrinterTemplate", "onPageFinished() ========");
        Log.d("AbsPrinterTemplate", "onPageFinished(), Content.height=" + view.getContentHeight());
        this.template.handler.sendEmptyMessageDelayed(this.template.MSG_CHECK_SIZE, (long)this.template.delayMillis);
    }
}
