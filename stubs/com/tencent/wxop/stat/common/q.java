// Stand-in for a JSON helper of the Tencent MTA statistics SDK (not served by any registry).
package com.tencent.wxop.stat.common;

import org.json.JSONException;
import org.json.JSONObject;

public class q {
    /** Puts value under key unless it is empty. */
    public static void a(JSONObject json, String key, String value) throws JSONException {
        if (value != null && value.length() > 0) json.put(key, value);
    }
}
