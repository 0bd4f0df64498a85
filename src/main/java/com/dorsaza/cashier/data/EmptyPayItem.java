/*
 * Blank placeholder entry used to pad the grid: no icon, an empty name, and a pay that does
 * nothing.
 */
package com.dorsaza.cashier.data;

import android.graphics.Bitmap;

public class EmptyPayItem implements PayEntry {

	@Override
	public Bitmap getIcon() {
		return null;
	}

	@Override
	public String getName() {
		return "";
	}

	@Override
	public void pay(String tran) {

	}

}
