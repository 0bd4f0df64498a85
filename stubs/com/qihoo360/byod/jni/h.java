// Stand-in for the device-security (BYOD) SDK's native bridge com.qihoo360.byod.jni.h, an
// obfuscated vendor library that no registry serves. It has no device to drive: runOnce only
// records that the host asked for its one-time run.
package com.qihoo360.byod.jni;

import android.content.Context;
import android.util.Log;

public class h {
	public static void runOnce(Context context, String message) {
		Log.i("byod", "runOnce: " + message);
	}
}
