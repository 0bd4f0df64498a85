/*
 * Process-wide cookie store keyed first by host, then by cookie name, domain and path. getInstance
 * creates one instance, and its constructor loads every saved cookie from the "orm_cookies"
 * preferences. add writes to both memory and preferences, and get returns the host's unexpired
 * cookies that match the URL. Both methods are synchronized on the instance.
 */
package com.zaldavan.orm.base.http;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * The framework's HTTP cookies, by host, kept in memory and in the app's preferences so that they
 * outlive the process. Expired cookies are dropped when read.
 */
public class PersistentCookieStore {

    private static PersistentCookieStore instance;
    private final SharedPreferences prefs;
    /**
     * Maps each host to a map from cookie key to cookie.
     */
    private final Map<String, Map<String, Cookie>> cookies = new HashMap<String, Map<String, Cookie>>();

    public static synchronized PersistentCookieStore getInstance(Context context) {
        if (instance == null) {
            instance = new PersistentCookieStore(context);
        }
        return instance;
    }

    private PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences("orm_cookies", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String host = entry.getKey().substring(0, entry.getKey().indexOf('|'));
            HttpUrl url = HttpUrl.parse("http://" + host + "/");
            Cookie cookie = url == null ? null : Cookie.parse(url, String.valueOf(entry.getValue()));
            if (cookie != null) hostCookies(host).put(key(cookie), cookie);
        }
    }

    private Map<String, Cookie> hostCookies(String host) {
        Map<String, Cookie> map = cookies.get(host);
        if (map == null) {
            map = new HashMap<String, Cookie>();
            cookies.put(host, map);
        }
        return map;
    }

    private static String key(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain() + cookie.path();
    }

    public synchronized void add(HttpUrl url, Cookie cookie) {
        String host = url.host();
        String key = key(cookie);
        // A cookie that arrives already expired deletes the stored cookie with the same key, which
        // is how a server removes a cookie.
        if (cookie.expiresAt() < System.currentTimeMillis()) {
            hostCookies(host).remove(key);
            prefs.edit().remove(host + "|" + key).apply();
        } else {
            hostCookies(host).put(key, cookie);
            prefs.edit().putString(host + "|" + key, cookie.toString()).apply();
        }
    }

    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<Cookie>();
        Map<String, Cookie> map = cookies.get(url.host());
        if (map == null) return result;
        for (Iterator<Cookie> it = map.values().iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            // Expired cookies are removed from memory only; their preference entries stay and are
            // loaded again on the next start.
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                it.remove();
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }
}
