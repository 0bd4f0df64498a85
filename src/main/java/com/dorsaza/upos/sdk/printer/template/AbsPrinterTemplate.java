package com.dorsaza.upos.sdk.printer.template;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

/**
 * 打印模板辅助类 <br>
 * 解析输入的 webview ，转换为 bmp 数组；<br>
 * 打印流程图如下： <br>
 * 
 * <pre>
 * _________________        _________________        _________________
 *|                 |      |                 |      |                 |
 *|  html template  | ---> |     WebView     | ---> |  layout(Canvas) |
 *|_________________|      |_________________|      |_________________|
 *                                                          |  ^
 *                                                          |  |
 *                                                     woring thread           
 *                                                          |  |
 *                                                          v  |
 *                                                     _________________ 
 *                                                    |                 |
 *                                                    |      bitmap     |
 *                                                    |_________________|
 *                                                          |
 *                                                          |
 *                                                          v
 *                                                     _________________ 
 *                                                    |                 |
 *                                                    |     bmpArray    |
 *                                                    |_________________|
 *                          
 * 
 * </pre>
 */
public abstract class AbsPrinterTemplate implements PrinterTemplate {

	/** 把 WebView 内容转换成位图 */
	WebPageRenderer converter;
	
	protected WebView webView;
	
	static int MSG_CHECK_SIZE = 1;
	Handler handler;
	/** 屏幕密度 */
	float scale;
	/** 获取WebView回调时间 */
	int delayMillis;
	/** 获取WebView回调次数 */
	int retryCount;

	/** Width of the printout in dots: 58 mm paper at 8 dots per mm. */
	static final int PRINT_WIDTH = 384;

	/**
	 * Loads url into an off-screen WebView as wide as the paper; once the page has loaded it is
	 * drawn, converted for the printer and handed to callback.
	 */
	void loadUrl(Context context, String url, OnBitmapListener callback) {
		scale = context.getResources().getDisplayMetrics().density;
		delayMillis = 200;
		webView = new WebView(context);
		webView.measure(View.MeasureSpec.makeMeasureSpec(PRINT_WIDTH, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		webView.layout(0, 0, PRINT_WIDTH, webView.getMeasuredHeight());
		converter = new WebPageRenderer();
		converter.webView = webView;
		converter.callback = callback;
		converter.copies = PRINT_WIDTH;
		SizeCheckHandler sizeCheck = new SizeCheckHandler();
		sizeCheck.template = this;
		handler = sizeCheck;
		TemplateWebViewClient client = new TemplateWebViewClient();
		client.template = this;
		webView.setWebViewClient(client);
		webView.setWebChromeClient(new TemplateWebChromeClient());
		webView.loadUrl(url);
	}
}
