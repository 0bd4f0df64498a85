/*
 * The listener field is read later, when the posted task runs, not at posting time.
 */
package com.dorsaza.upos.sdk.utils.printer;

import android.os.Handler;

// 通过handler转发模板打印结果回调
public class PrintTemplateDispatcher implements OnPrintTemplateListener
{
	
	private Handler handler;
	OnPrintTemplateListener listener;
	
	@Override
	public void onTemplateResult(int result)
	{
		this.handler.post(new PrintTemplateTask(this, result));
	}
}
