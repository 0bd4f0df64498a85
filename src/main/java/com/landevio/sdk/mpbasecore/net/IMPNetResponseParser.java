/*
 * Turns a raw MPNetResponse into an MPNetParseResult; MPHttpClient picks the JSON or XML
 * implementation by parse type.
 */
package com.landevio.sdk.mpbasecore.net;

public interface IMPNetResponseParser {
	public MPNetParseResult parseResponse(MPNetResponse response);
}
