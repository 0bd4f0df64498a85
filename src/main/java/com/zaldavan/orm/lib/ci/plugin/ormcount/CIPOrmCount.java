/*
 * Exposes one page call, recorderEvent, which takes an event id and an optional JSON object of
 * parameters. It passes them to the framework's statistics singleton for the plugin's activity.
 * Its lifecycle hooks do nothing and return false.
 */
package com.zaldavan.orm.lib.ci.plugin.ormcount;

import com.zaldavan.orm.base.CIArgs;
import com.zaldavan.orm.base.CIInterface;
import com.zaldavan.orm.base.CIPlugin;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.annotation.ORMPluginInteface;
import com.zaldavan.orm.base.count.OrmCountIml;
import com.zaldavan.orm.base.utils.JsonUtils;
import com.zaldavan.orm.base.utils.logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计插件: lets pages record usage events (cipOrmCount.recorderEvent(eventId, jsonParams)); the
 * framework's statistics run only while this plugin is installed.
 */
public class CIPOrmCount extends CIPlugin {

    public CIPOrmCount(CIInterface cipCxt) {
        super(cipCxt);
    }

    @ORMPluginInteface
    @NotProguard
    public void recorderEvent(String[] params, CIArgs args) {
        // Without an event id, the page gets an error callback and nothing is recorded.
        if (params == null || params.length < 1) {
            errorCallback("recorderEvent", "args error");
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        try {
            if (params.length > 1) {
                for (Map.Entry<String, Object> e : JsonUtils.parseJSON2Map(params[1]).entrySet()) {
                    // Every value is turned into a string, so numbers keep their text form and a
                    // null value becomes "null".
                    map.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        } catch (Exception e) {
            // A bad JSON string is only logged; the event is still recorded with whatever entries
            // were added before the failure.
            logger.e(e);
        }
        OrmCountIml.getInstance(cipCxt.getCIActivity()).recorderEvent(params[0], map);
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public boolean onResume() {
        return false;
    }

    @Override
    public boolean onPause() {
        return false;
    }

    @Override
    public boolean onDestroy() {
        return false;
    }

    @Override
    public String getPluginName() {
        return "cipOrmCount";
    }
}
