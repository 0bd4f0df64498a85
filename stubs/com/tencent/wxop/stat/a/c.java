// Stand-in for the custom event body of the Tencent MTA statistics SDK (not served by any
// registry): the event name, and either an argument array or a key/value object.
package com.tencent.wxop.stat.a;

import org.json.JSONArray;
import org.json.JSONObject;

public class c {
    public String a;
    public JSONArray b;
    public JSONObject c;
}
