/*
 * ITax.OnTaxCallback implementation with an empty callback body, so invoking it has no effect.
 */
package com.welvobex.sslvpn.sdk;

import com.tax.intf.ITax;

class SdkClassTaxCallback2 implements ITax.OnTaxCallback {

	@Override
	public void onTaxCallback() {
	}

}
