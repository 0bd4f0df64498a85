/*
 * Stores the ybnsrrdsj result as an int on the linked fragment, then reruns its setup in
 * createViewImpl's order: defaults, arguments, views.
 */
package com.zaldavan.gxydbs.module.ssda.ningxia;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

class TaxpayerRecognizeDateHandler extends ServiceResponseHandler {
	/**
	 * Must be assigned before a result arrives; the constructor leaves it null.
	 */
	BaseYhscxFragmentNingXia fragment;

	@Override
	public void handleResult(Object obj) {
		AnimDialogHelper.dismiss();
		Map<String, Object> map = (Map) obj;
		// Integer.valueOf throws NumberFormatException when the field is absent or not an integer.
		fragment.taxpayerRecognizeDate = Integer.valueOf((String) map.get("ybnsrrdsj")).intValue();
		fragment.initMapConf();
		fragment.loadRealConfFromArgs();
		fragment.initViews(fragment.rootView);
	}

	@Override
	public void handleError(RemoteServiceInvokeError error, String message) {
		super.handleError(error, message);
	}

	protected TaxpayerRecognizeDateHandler() {
		super(null);
	}
}
