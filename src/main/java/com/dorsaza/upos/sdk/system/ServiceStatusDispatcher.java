/*
 * Relays service status changes by posting each one to the handler, so the listener runs on that
 * handler's thread.
 */
package com.dorsaza.upos.sdk.system;

import android.os.Handler;

public class ServiceStatusDispatcher implements OnServiceStatusListener
{
	private Handler handler;
	OnServiceStatusListener listener;
	
	@Override
	public void onStatusChanged(int status)
	{
		this.handler.post(new ServiceStatusTask(this, status));
	}
}
