// Stand-in for the JMessage IM SDK (cn.jpush.im), not served by any registry: a message of the app's own values.
package cn.jpush.im.android.api.content;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.enums.ContentType;

public class CustomContent extends MessageContent {
    private final Map<String, Boolean> booleanValues = new HashMap<String, Boolean>();

    public void setBooleanValue(String key, Boolean value) {
        booleanValues.put(key, value);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.custom;
    }
}
