// Stand-in for the Baidu API Store SDK's settings (not served by any registry). Nothing signs in
// here, so the settings hold no "asauth" token.
package com.baidu.apistore.sdk.b;

import java.util.HashMap;
import java.util.Map;

public final class b {
    private static final b instance = new b();
    private final Map<String, Object> settings = new HashMap<>();

    public static b a() {
        return instance;
    }

    public Map<String, Object> d() {
        return settings;
    }
}
