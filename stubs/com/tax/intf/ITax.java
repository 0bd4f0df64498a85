// Stand-in for the tax host app's interface (com.tax.intf, a vendor interface that no registry
// serves): only the callback that the VPN SDK implements.
package com.tax.intf;

public interface ITax {
	interface OnTaxCallback {
		void onTaxCallback();
	}
}
