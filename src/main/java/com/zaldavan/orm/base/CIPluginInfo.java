package com.zaldavan.orm.base;

import com.zaldavan.orm.base.annotation.NotProguard;

import java.util.List;
import java.util.Map;

@NotProguard
public abstract class CIPluginInfo {
    /**
     * This is plugin public multi operations
     */
    public abstract List<String> getPluginMethods();

    /**
     * This is plugin main operate
     */
    public Map<String, String> getCIConsts() {
        // Null means the plugin declares no constants.
        return null;
    }

    /**
     * This is plugin pull up actions
     */
    public Map<String, String> getPluginActions() {
        // Null means the plugin declares no actions.
        return null;
    }
}
