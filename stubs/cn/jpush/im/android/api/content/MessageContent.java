// Stand-in for the JMessage IM SDK (cn.jpush.im), not served by any registry: what a message carries.
package cn.jpush.im.android.api.content;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.enums.ContentType;

public abstract class MessageContent {
    final Map<String, String> stringExtras = new HashMap<String, String>();

    public abstract ContentType getContentType();

    public String getStringExtra(String key) {
        return stringExtras.get(key);
    }
}
