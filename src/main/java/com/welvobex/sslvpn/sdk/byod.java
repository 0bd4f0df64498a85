/*
 * Holds only a package-visible Context, which ByodHandler reads on a successful init message.
 */
package com.welvobex.sslvpn.sdk;

import android.content.Context;

public class byod {
	
	Context context;
}
