/*
 * Callback that receives the int outcome of a template print.
 */
package com.dorsaza.upos.sdk.utils.printer;

import com.dorsaza.upos.sdk.BaseListener;

/**
 *  模板打印的结果回调
 *  
 */
public interface OnPrintTemplateListener extends BaseListener{

	void onTemplateResult(int result);

}
