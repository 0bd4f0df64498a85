package com.dorsaza.upos.sdk.printer.template;

import android.os.Handler;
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
}
