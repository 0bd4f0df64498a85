/*
 * Holds a JSON response body as plain text, returned by getContentText. It does no key lookup, so
 * getValues always logs an error and returns null.
 */
package com.landevio.sdk.mpbasecore.net;

import com.landevio.sdk.mpbasecore.util.MPLog;

import java.util.HashMap;
import java.util.Set;

public class MPJsonParseResult extends MPNetParseResult {
	private static final String TAG = "MPJsonParseResult";
	private String mJsonString;

	public MPJsonParseResult(String jsonStr) {
		mJsonString = jsonStr;
	}

	@Override
	public String getContentText() {
		return mJsonString;
	}

	@Override
	public HashMap<String, String> getValues(Set<String> keyList) {
		MPLog.e(TAG, "getValues->not support");
		return null;
	}

}
