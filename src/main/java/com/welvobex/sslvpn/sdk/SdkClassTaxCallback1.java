/*
 * ITax.OnTaxCallback implementation whose callback does nothing when invoked.
 */
package com.welvobex.sslvpn.sdk;

import com.tax.intf.ITax;

class SdkClassTaxCallback1 implements ITax.OnTaxCallback {

	@Override
	public void onTaxCallback() {
	}

}
