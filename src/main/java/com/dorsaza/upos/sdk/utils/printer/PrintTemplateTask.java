/*
 * Holds one result and its dispatcher; run passes the result to whichever listener the dispatcher
 * holds at that moment.
 */
package com.dorsaza.upos.sdk.utils.printer;

// 在handler线程中回调模板打印结果
class PrintTemplateTask implements Runnable
{
	
	private final int result;
	final PrintTemplateDispatcher dispatcher;
	
	PrintTemplateTask(PrintTemplateDispatcher dispatcher, int result)
	{
		this.dispatcher = dispatcher;
		this.result = result;
	}
	
	@Override
	public void run()
	{
		this.dispatcher.listener.onTemplateResult(this.result);
	}
}
