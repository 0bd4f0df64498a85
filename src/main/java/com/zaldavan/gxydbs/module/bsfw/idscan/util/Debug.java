package com.zaldavan.gxydbs.module.bsfw.idscan.util;

import android.util.Log;

/**
 * Debug logging for the capture screens.
 */
public class Debug {
	private static final String TAG = "idscan";

	/** Writes a debug message to the log. */
	public static void a(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
