/*
 * Turns maps into XML-like text in two styles. toXml writes real angle-bracket tags and recurses
 * into nested maps and lists of maps. mapToXml and listToXml write escaped tags through
 * fieldsToXml and wrapTag, so the tags appear as literal text, and they strip spaces from values.
 * None of the methods escapes keys or values.
 */
package com.zaldavan.gxydbs.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XmlUtils {

	private static String ltEntity = "&lt;";
	private static String gtEntity = "&gt;";
	
    @SuppressWarnings({"unused", "rawtypes", "unchecked" })
	public static String toXml(Map<String, Object> map) {  
        StringBuilder sb = new StringBuilder();  
        Iterator it = map.entrySet().iterator();  
        while (it.hasNext()) {  
            Map.Entry entry = (Map.Entry) it.next();  
            // Tag order follows the map's iteration order; e.g. an ordered map {"a": "1", "b":
            // {"c": "2"}} gives "<a>1</a><b><c>2</c></b>".
            sb.append("<" + (String) entry.getKey() + ">");  
            if (entry.getValue() instanceof String) {  
                sb.append(entry.getValue().toString());  
            } else if(entry.getValue() instanceof Map){  
                sb.append(toXml((Map<String, Object>) entry.getValue()));  
            } else if(entry.getValue() instanceof List){    
            	for (Map<String, Object> inputMap : (ArrayList<Map<String, Object>>) entry.getValue()) { 
            		sb.append(toXml(inputMap));  
            	}  
            } 
            sb.append("</" + (String) entry.getKey() + ">");  
        }  
        return sb.toString();  
    }  
	
	/**
	 * Uses escaped brackets, so the tag shows up as text. For example, key "a" with value 1 gives
	 * "&lt;a&gt;1&lt;/a&gt;".
	 */
	private static String wrapTag(String key, Object value) {
		return XmlUtils.ltEntity
				+ key
				+ XmlUtils.gtEntity
				+ value
				+ XmlUtils.ltEntity + "/" + key + XmlUtils.gtEntity;
	}

	private static String fieldsToXml(List<String> list,
			Map<String, Object> obj) {
		String content = "";
		if (list == null) {
			return content;
		}

		if (obj != null) {
			int len = list.size();
			for (int i = 0; i < len; i++) {
				Object value = obj.get(list.get(i));
				String strVal = "";
				if (value != null) {
					// All spaces are removed, so value "a b" becomes "ab"; a null value gives an
					// empty element.
					strVal = value.toString().replace(" ", "");
				}
				content += wrapTag(list.get(i), strVal);
			}
		}

		return content;
	}

	@SuppressWarnings("rawtypes")
	public static String mapToXml(Map<String, Object> obj) {
		if (obj == null) {
			return "";
		}
		Set entrySet = obj.keySet();
		List<String> list = new ArrayList<String>();
		for (Object entry : entrySet) {
			list.add((String) entry);
		}
		return fieldsToXml(list, obj);
	}

	public static String listToXml(String key, List<Map<String, Object>> list) {
		if (list == null) {
			return "";
		}
		String content = "";
		// A key of only spaces is treated like a missing key, and with no key the result is empty
		// even for a non-empty list.
		if (key != null && key.replace(" ", "").equals("")) {
			key = null;
		}

		if (!TextUtils.isEmpty(key)) {
			int len = list.size();
			for (int i = 0; i < len; i++) {
				content += XmlUtils.ltEntity
						+ key
						+ XmlUtils.gtEntity
						+ mapToXml(list.get(i))
						+ XmlUtils.ltEntity
						+ "/" + key + XmlUtils.gtEntity;
			}
		}
		return content;
	}

}
