/*
 * ITax.OnTaxCallback implementation whose callback body is empty and does nothing.
 */
package com.welvobex.sslvpn.sdk;

import com.tax.intf.ITax;

class SdkClassTaxCallback5 implements ITax.OnTaxCallback {

	@Override
	public void onTaxCallback() {
	}

}
