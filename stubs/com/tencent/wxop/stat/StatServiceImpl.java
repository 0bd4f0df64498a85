// Stand-in for the service of the Tencent MTA statistics SDK (not served by any registry): the
// properties registered for an event. The project registers none.
package com.tencent.wxop.stat;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class StatServiceImpl {
    private static final Map<String, Properties> eventProperties = new HashMap<>();

    public static Properties b(String eventId) {
        return eventProperties.get(eventId);
    }
}
