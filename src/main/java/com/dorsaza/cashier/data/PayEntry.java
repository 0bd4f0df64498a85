/*
 * Contract for one grid cell: an icon, a label, and an action run with the transaction string.
 */
package com.dorsaza.cashier.data;

import android.graphics.Bitmap;

public interface PayEntry {
	
	public Bitmap getIcon();
	
	public String getName();
	
	public void pay(String param);

}
