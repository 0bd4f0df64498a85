/*
 * Reads typed values out of org.json objects without letting exceptions escape, falling back to a
 * fixed default and logging a warning, and turns JSON text into plain Java maps and lists. The
 * single-value getters each wrap one opt or get call. parseJSON2List and parseJSON2Map share the
 * same empty-input rules, and parseJSON2Map recurses so that arrays of objects become lists of
 * maps.
 */
package com.zaldavan.orm.base.utils;

import com.zaldavan.orm.base.annotation.NotProguard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json工具类
 */
@NotProguard
public class JsonUtils {

    /**
     * 获取数组的字符串
     */
    public static String getArrayString(JSONObject json, String key) {
        // Returns the array re-serialised as JSON text, or the empty string when the key is
        // missing or holds something other than an array, since optJSONArray then yields null.
        String value = "";
        try {
            JSONArray jsonArray = json.optJSONArray(key);
            if (jsonArray != null) {
                value = jsonArray.toString();
            }
        } catch (Exception e) {
            logger.w(e.getMessage());
        }
        return value;
    }

    public static boolean getBoolean(JSONObject json, String key) {
        boolean value = false;
        try {
            value = json.optBoolean(key);
        } catch (Exception e) {
            logger.w(e.getMessage());
        }
        return value;
    }

    /**
     * Unlike the two-argument form, this uses getBoolean, which throws when the key is missing or
     * cannot be read as a boolean; the exception is swallowed, so the caller's default comes back.
     */
    public static boolean getBoolean(JSONObject json, String key, boolean value) {
        boolean res = value;
        try {
            res = json.getBoolean(key);
        } catch (Exception e) {
        }
        return res;
    }

    public static double getDouble(JSONObject json, String key) {
        double value = 0d;
        try {
            // optDouble yields NaN, not 0, for a missing or non-numeric key, so the 0d start value
            // only survives if an exception is thrown.
            value = json.optDouble(key);
        } catch (Exception e) {
            logger.w(e.getMessage());
        }
        return value;
    }

    public static float getFloat(JSONObject json, String key) {
        double value = 0d;
        try {
            value = json.optDouble(key);
        } catch (Exception e) {
            logger.w(e.getMessage());
        }
        return (float) value;
    }

    public static int getInt(JSONObject json, String key) {
        int value = 0;
        try {
            value = json.optInt(key, 0);
        } catch (Exception e) {
            logger.w(e.getMessage());
        }
        return value;
    }

    public static long getLong(JSONObject json, String key) {
        Long value = Long.valueOf(0);
        try {
            value = json.optLong(key);
        } catch (Exception e) {
            logger.w(e.getMessage());
        }
        return value;
    }

    public static String getString(JSONObject json, String key) {
        String value = "";
        try {
            value = StringUtils.nullToString(json.optString(key));
            // A JSON null value comes back from optString as the text "null", so it is mapped to
            // the empty string; a stored string "null" is emptied too.
            if ("null".equals(value)) {
                value = "";
            }
        } catch (Exception e) {
            logger.w(e.getMessage());
        }
        return value;
    }

    /**
     * 解析json数组为map列表
     */
    public static List<Map<String, Object>> parseJSON2List(String jsonStr) throws JSONException {
        List<Map<String, Object>> maplist = new ArrayList<Map<String, Object>>();
        // Input accepted by StringUtils.isNull, a string holding only two quote characters, or the
        // literal null all produce an empty list instead of a parse error.
        if (StringUtils.isNull(jsonStr) || "\"\"".equals(jsonStr)) {
            return maplist;
        }
        if (!"null".equals(jsonStr)) {
            JSONArray ja = new JSONArray(jsonStr);
            for (int i = 0; i < ja.length(); i++) {
                // Every element must be a JSON object; getJSONObject throws JSONException for any
                // other element, and that exception propagates to the caller.
                Map<String, Object> map = parseJSON2Map(ja.getJSONObject(i).toString());
                maplist.add(map);
            }
        }
        return maplist;
    }

    /**
     * 解析json
     */
    public static Map<String, Object> parseJSON2Map(String jsonStr) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        if (StringUtils.isNull(jsonStr) || "\"\"".equals(jsonStr)) {
            return map;
        }
        if (!"null".equals(jsonStr)) {
            JSONObject json = new JSONObject(jsonStr);
            for (Iterator<String> iter = json.keys(); iter.hasNext(); ) {
                Object key = iter.next();
                Object value = json.get(key.toString());
                // Only arrays are converted, so {"a":1,"b":[{"c":2}]} becomes {a=1, b=[{c=2}]},
                // while a nested object value is stored as the JSONObject itself.
                if (value instanceof JSONArray) {
                    List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
                    JSONArray ja = (JSONArray) value;
                    for (int i = 0; i < ja.length(); i++) {
                        Map<String, Object> m = parseJSON2Map(ja.getJSONObject(i).toString());
                        listMap.add(m);
                    }
                    map.put(key.toString(), listMap);
                } else {
                    map.put(key.toString(), value);
                }
            }
        }
        return map;
    }
}
