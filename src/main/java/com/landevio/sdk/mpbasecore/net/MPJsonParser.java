/*
 * Reads the whole response as bytes and decodes them with the given charset into an
 * MPJsonParseResult, without checking that the text is valid JSON.
 */
package com.landevio.sdk.mpbasecore.net;

import com.landevio.sdk.mpbasecore.util.MPLog;

import java.io.IOException;

public class MPJsonParser implements IMPNetResponseParser {
	private static final String TAG = "MPJsonParser";
	private String mEncodeSetName;
	
	public MPJsonParser(String encodeSetName) {
		mEncodeSetName = encodeSetName;
	}
	
	@Override
	public MPNetParseResult parseResponse(MPNetResponse response) {
		if(response == null){
			return null;
		}
		MPJsonParseResult result = null;
		byte[] buffer = response.getByteResponse();
		try {
			// An unknown charset name throws UnsupportedEncodingException, an IOException, which
			// is caught here; the method then returns null.
			result = new MPJsonParseResult(new String(buffer, mEncodeSetName));
		} catch (IOException e) {
			MPLog.e(TAG, "parseResponse->e:" + e);
		}
		return result;
	}
}
