/*
 * Carries one status value and, when run, passes it to the dispatcher's listener field.
 */
package com.dorsaza.upos.sdk.system;

class ServiceStatusTask implements Runnable
{
	private final int status;
	
	final ServiceStatusDispatcher dispatcher;
	
	ServiceStatusTask(ServiceStatusDispatcher dispatcher, int status)
	{
		this.dispatcher = dispatcher;
		this.status = status;
	}
	
	@Override
	public void run()
	{
		// The listener is read when the task runs, not when it is posted.
		this.dispatcher.listener.onStatusChanged(this.status);
	}
}
