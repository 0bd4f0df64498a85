/*
 * A response handler that, when a result arrives, reloads the detail rows for its stored sxid
 * through the stored fragment's loadDetail.
 */
package com.zaldavan.gxydbs.module.bsfw.zzszyfpdkcx;

import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

class ZzszyfpdkqrFragment$4 extends ServiceResponseHandler {
	String sxid;
	ZzszyfpdkqrFragment fragment;

	@Override
	public void handleResult(Object result) {
		fragment.loadDetail(sxid);
	}

	protected ZzszyfpdkqrFragment$4() {
		super(null);
	}
}
