/*
 * Only logs the content height when loading reaches 100 percent; rendering starts from
 * TemplateWebViewClient instead.
 */
package com.dorsaza.upos.sdk.printer.template;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class TemplateWebChromeClient extends WebChromeClient {

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (100 == newProgress) {
            Log.d("AbsPrinterTemplate", "onProgressChanged(), progress = 100%");
            Log.d("AbsPrinterTemplate", "onProgressChanged(), Content.height=" + view.getContentHeight());
        }
    }
}
