/*
 * Map of named boolean flags, where getFlag gives the stored value for a known key and false for
 * any key never set.
 */
package com.zaldavan.orm.lib.ci.cic.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息筛选器
 * 
 */
public class NoticeFilter {

    public Map<String, Boolean> flags = new HashMap<String, Boolean>();

    public boolean defaultValue = false;

    public NoticeFilter() {
    }

    /**
     * A repeated key overwrites the earlier value, since HashMap keeps only one entry per key.
     */
    public void setFlag(String key, boolean value) {
        flags.put(key, value);
    }

    public boolean getFlag(String key) {
        if (flags.containsKey(key)) {
            return flags.get(key);
        }
        return false;
    }

}
