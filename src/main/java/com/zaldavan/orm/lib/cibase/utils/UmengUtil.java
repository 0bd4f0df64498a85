package com.zaldavan.orm.lib.cibase.utils;

import android.content.Context;

import com.zaldavan.orm.base.three.ICountFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the steps of an update check to the usage-statistics service as "checkUpdate" events.
 */
public class UmengUtil {

    public static void reportCheckUpdateEvent(Context context, String sessionId, String eventName, String status, String msg) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("sessionId", sessionId);
        map.put("event", eventName);
        map.put("status", status);
        map.put("msg", msg);
        ICountFactory.getInstance(context).onEvent(context, "checkUpdate", map);
    }
}
