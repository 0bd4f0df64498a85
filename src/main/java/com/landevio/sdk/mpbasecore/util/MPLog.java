package com.landevio.sdk.mpbasecore.util;

import android.util.Log;

/**
 * Passes log lines to android.util.Log only while DEBUG is true, all under one SDK tag with the
 * caller's tag as prefix: d("MPPreview", "x") logs "MPPreview->x".
 */
public class MPLog {
	
	/**
	 * Public and mutable; setDebug writes this same field.
	 */
	public static boolean DEBUG = false;
	private static final String SDK_TAG = "LandeVio";
	
	public static void setDebug(boolean d) {
		DEBUG = d;
	}

	public static void d(String TAG, String msg) {
		if (DEBUG)
			Log.d(SDK_TAG, TAG + "->" + msg);

	}

	public static void i(String TAG, String msg) {
		if (DEBUG)
			Log.i(SDK_TAG, TAG + "->" + msg);
	}

	public static void w(String TAG, String msg) {
		if (DEBUG)
			Log.w(SDK_TAG, TAG + "->" + msg);
	}

	public static void e(String TAG, String msg) {
		if (DEBUG)
			Log.e(SDK_TAG, TAG + "->" + msg);
	}
}
