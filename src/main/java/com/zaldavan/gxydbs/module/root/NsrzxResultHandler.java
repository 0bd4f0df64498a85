/*
 * Passes a remote call's result, cast to a map, to the fragment's handleNsrzxResult, and leaves
 * errors to the base handler.
 */
package com.zaldavan.gxydbs.module.root;

import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

class NsrzxResultHandler extends ServiceResponseHandler {
	/**
	 * This must be set before a result arrives, because handleResult calls it directly.
	 */
	TyqxNsrzxFragment fragment;

	protected NsrzxResultHandler() {
		super(null);
	}

	@Override
	public void handleResult(Object result) {
		fragment.handleNsrzxResult((Map<String, Object>) result);
	}

	@Override
	public void handleError(RemoteServiceInvokeError error, String errorMessage) {
		super.handleError(error, errorMessage);
	}
}
