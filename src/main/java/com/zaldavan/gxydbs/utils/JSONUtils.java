/*
 * Wraps one Jackson ObjectMapper, configured once in a static block and used by every method. Most
 * conversions to JSON and parsing into maps, lists, beans or plain objects swallow errors and
 * return "" or null. toJsonStrict and parseAny pass errors on instead. getListValue turns a map
 * entry that holds either one object or a list into a list.
 */
package com.zaldavan.gxydbs.utils;

import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class JSONUtils {
	private static String TAG = "JSONUtils";
	private static ObjectMapper mapper;

	static {
		// One shared mapper for all calls. Unknown fields are ignored, dates are written as text
		// using DateUtils.dateTimeFormat, beans without properties become {}, and raw control
		// characters inside strings are accepted.
		mapper = new ObjectMapper();
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
				false);
		mapper.configure(
				SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
		mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
		mapper.setDateFormat(DateUtils.dateTimeFormat);
		mapper.configure(
				JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
	}

	/**
	 * Any serialisation failure yields "" instead of an exception.
	 */
	public static String toJson(Object obj) {
		String json = "";
		try {
			json = mapper.writeValueAsString(obj);
		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * Gives the same output as toJson, but serialisation errors reach the caller.
	 */
	public static String toJsonStrict(Object obj) throws Exception {
		String json = "";
		json = mapper.writeValueAsString(obj);
		return json;
	}


	@SuppressWarnings("unchecked")
	public static Map<String, Object> parseMap(String json) {
		Map<String, Object> map = null;
		try {
			map = (Map<String, Object>) mapper.readValue(json,
					new TypeReference<Map<String, Object>>() {
					});
		} catch (Exception e) {
		}
		return map;
	}

	public static Object parseObject(String json) {
		Object obj = null;
		try {
			// With Object.class, Jackson builds maps for objects, lists for arrays and plain
			// values for scalars.
			obj = mapper.readValue(json, Object.class);
		} catch (Exception e) {
		}
		return obj;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <E> List<E> parseList(String json, Class<E> clazz) {
		List<E> list = null;
		try {
			JavaType type = mapper.getTypeFactory().constructParametricType(
					List.class, clazz);
			list = (List) mapper.readValue(json, type);
		} catch (Exception e) {
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> parseListOfMaps(String json) {
		List<Map<String, Object>> list = null;
		try {
			list = (List<Map<String, Object>>) mapper.readValue(json,
					new TypeReference<List<Map<String, Object>>>() {
					});
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * Returns null on failure, including type mismatches. Unknown fields are ignored because of
	 * the mapper configuration.
	 */
	public static <E> E parseBean(String json, Class<E> clazz) {
		E obj = null;
		try {
			obj = mapper.readValue(json, clazz);
		} catch (Exception e) {
		}
		return obj;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public static Object parseAny(String json) throws Exception {
		boolean listFlag = false;
		Object obj = null;
		if (json != null && json.trim().length() != 0) {
			// The check uses the untrimmed string, so input with leading whitespace, such as "
			// {}", is rejected here even though the blank test trimmed it.
			if (json.charAt(0) == '{') {
				listFlag = false;
			} else if (json.charAt(0) == '[') {
				listFlag = true;
			} else {
				throw new Exception("invalid json foramt");
			}
			if (listFlag) {
				obj = (List) mapper.readValue(json,
						new TypeReference<List<?>>() {
						});
			} else {
				obj = (Map<String, Object>) mapper.readValue(json,
						new TypeReference<Map<String, Object>>() {
						});
			}

		}
		return obj;
	}
	

	/**
	 * Never returns null. A missing key or null value gives an empty list, a List value is
	 * returned as is, and any other value is wrapped as a one-element list; for example,
	 * {"a":{"x":1}} with key "a" gives [{"x":1}].
	 */
	public static List<Map<String, Object>> getListValue(
			Map<String, Object> data, String key) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		if (data == null || !data.containsKey(key) || data.get(key) == null) {
			return list;
		}

		if (data == null || !List.class.isAssignableFrom(data.get(key).getClass())) {
			list.add((Map<String, Object>) data.get(key));
		} else {
			// The stored list itself is returned, so changes to it show up in data.
			list = (List) data.get(key);
		}
		return list;
	}
	
	/**
	 * Reads the stream as a JSON tree and re-serialises it compactly. Jackson parse errors are
	 * IOExceptions, so they also give "".
	 */
	public static String readTreeToString(InputStream json) {

		JsonNode root = null;
		String list = "";
		try {
			root = mapper.readTree(json);
			list = root.toString();
		} catch (IOException e) {
			list = "";
			e.printStackTrace();
		}
		return list;
	}

}
