/*
 * Keeps an XML response as text and, on request, scans it with a pull parser for the text of each
 * wanted tag name. A null or empty key set gives null. Otherwise a fresh parser walks the whole
 * string, and only the first element with each wanted name is recorded.
 */
package com.landevio.sdk.mpbasecore.net;

import com.landevio.sdk.mpbasecore.util.MPLog;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MPXmlParseResult extends MPNetParseResult {
	private static final String TAG = "MPXmlParseResult";
	private String mXmlString;
	
	public MPXmlParseResult(String xmlString){
		mXmlString = xmlString;
	}
	
	@Override
	public String getContentText() {
		return mXmlString;
	}

	@Override
	public HashMap<String, String> getValues(Set<String> keyList) {
		if(keyList == null || keyList.size() == 0){
			return null;
		}
		return parseXmlResponse(keyList);
	}
	
	/**
	 * Parse or read errors stop the scan and return whatever values were found so far. For
	 * "<a>1</a><a>2</a>" with key "a", the map holds a=1, because the later duplicate is skipped.
	 */
	private HashMap<String, String> parseXmlResponse(Set<String> keyList){
		HashMap<String, String> result = new HashMap<String, String>();
		try {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(new StringReader(mXmlString));  
            int eventType = xmlPullParser.getEventType();  
            while (eventType != XmlPullParser.END_DOCUMENT) {  
                switch (eventType) {  
                    case XmlPullParser.START_TAG: {  
                    	String   name = xmlPullParser.getName();  
		            	if(keyList.contains(name)){
		            		if(!result.containsKey(name)){
		            			// Steps to the event right after the start tag, normally the
		            			// element's text. For an empty element like "<a></a>", or one that
		            			// starts with a child tag, that event is a tag and getText gives
		            			// null. The loop's own next() then advances past it.
		            			xmlPullParser.next();  
		            			result.put(name, xmlPullParser.getText());  
		            		}
		            	}
		            	break; 
                    }
                }
                eventType = xmlPullParser.next(); 
		      }
	            
		} catch (XmlPullParserException e) {
			MPLog.e(TAG, "parseXmlResponse->e:" + e);
		} catch (IOException e) {
			MPLog.e(TAG, "parseXmlResponse->e:" + e);
		}
		return result;
	}
}
