/*
 * Adapts a ServiceResponseHandler to SbbUtils.newlistener. A result is passed on as a JSON string,
 * and an error calls onError before the base class handles it.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb1;

import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.Map;

final class SbbUtilsResponseHandler extends ServiceResponseHandler {
	/**
	 * Not set by the constructor, so it must be assigned before any result or error arrives.
	 */
	SbbUtils.newlistener listener;
	@Override
	public void handleResult(Object result) {
		String json = JSONUtils.toJson((Map<String, Object>)result);
		listener.onSuccess(json);
	}

	@Override
	public void handleError(RemoteServiceInvokeError error,
			String ex) {
		listener.onError();
		super.handleError(error, ex);
	}

	protected SbbUtilsResponseHandler() {
		super(null);
	}
}
