/*
 * Decodes the whole response as text lines with the given charset and wraps it in an
 * MPXmlParseResult; the XML is parsed only later, when getValues is called.
 */
package com.landevio.sdk.mpbasecore.net;

public class MPXmlParser implements IMPNetResponseParser {
	private String mEncodeSetName;
	
	public MPXmlParser(String encodeSetName) {
		mEncodeSetName = encodeSetName;
	}

	@Override
	public MPNetParseResult parseResponse(MPNetResponse response) {
		if(response == null){
			return null;
		}
		String buffer = response.getMultiLinesResponse(mEncodeSetName);
		return new MPXmlParseResult(buffer);
	}
}
