/*
 * Hides an IOrmCount implementation that is loaded by reflection behind a lazily created
 * singleton, so callers can record events whether or not the counting classes are packaged. Every
 * public method forwards to that implementation and does nothing when none was loaded.
 * supprotOrmCount is a shared static flag: the constructor sets it false when the plugin class is
 * absent, and updateOrmLogFlag refreshes it from preferences.
 */
package com.zaldavan.orm.base.count;

import android.content.Context;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.prefer.PreferCIUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;

import java.util.Map;

/**
 * @Description: 统计的实现类
 */
@NotProguard
public class OrmCountIml {
    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static OrmCountIml factory;
    /**
     * Stays null when any loading step fails, which turns every delegate below into a no-op.
     */
    private IOrmCount count;
    /**
     * Context from the first getInstance call; updateOrmLogFlag reads preferences through it.
     */
    private Context context;
    public static  boolean supprotOrmCount;

    private OrmCountIml(Context context) {
        this.context = context;
        try {
            if (StringUtils.notNull("com.zaldavan.orm.lib.ci.plugin.ormcount.CIPOrmCount")) {
                try {
                    // Used only as a probe: if this class is missing, construction stops before
                    // OrmCount is loaded, so count stays null.
                    Class.forName("com.zaldavan.orm.lib.ci.plugin.ormcount.CIPOrmCount");
                } catch (ClassNotFoundException e) {
                    logger.myerror("class not found");
                    supprotOrmCount = false;
                    return;
                }
            }

            if (StringUtils.notNull("com.zaldavan.orm.lib.cibase.count.OrmCount")) {
                Class class1 = Class.forName("com.zaldavan.orm.lib.cibase.count.OrmCount");
                // Needs a no-arg constructor and a class implementing IOrmCount; any failure lands
                // in the catch below and leaves count null.
                count = (IOrmCount) class1.newInstance();
                return;
            }
        } catch (Exception e) {
            logger.myerror("class not found");
        }
    }

    public static final OrmCountIml getInstance(Context context) {
        // Later calls return this instance and ignore their own context argument.
        if (factory == null)
            factory = new OrmCountIml(context);
        return factory;
    }


    /**
     * @Title: cleanAllCache
     * @Description: 清理log缓存数据
     */
    public void cleanAllCache() {
        if (count != null)
            count.cleanAllCache();
    }

    public void init(Context context) {
        if (count != null)
            count.init(context);
    }

    public void init(Context context, String appId) {
        if (count != null)
            count.init(context, appId);
    }

    public void recorderEvent(String eventId) {
        if (count != null)
            count.recorderEvent(eventId);
    }

    public void recorderEvent(String eventId, Map<String, String> params) {
        if (count != null)
            count.recorderEvent(eventId, params);
    }

    public void recorderEvent(String eventId, Map<String, String> params, int logType) {
        if (count != null)
            count.recorderEvent(eventId, params, logType);
    }

    public void recorderEvent(String eventId, Map<String, String> params, int logType, int is_first) {
        if (count != null)
            count.recorderEvent(eventId, params, logType, is_first);
    }

    public void recorderEvent(String eventId, Map<String, String> params, int logType, int is_first, int level) {
        if (count != null)
            count.recorderEvent(eventId, params, logType, is_first, level);
    }

    public void setChannel(String channel) {
        if (count != null)
            count.setChannel(channel);
    }

    public void setTime() {
        if (count != null)
            count.setTime();
    }

    public void setUserId(String userId) {
        if (count != null)
            count.setUserId(userId);
    }

    public void updateOrmLogFlag(){
        try {
            // True only when the stored value is exactly "1"; null or any other value gives false,
            // and an exception leaves the flag as it was.
            supprotOrmCount = "1".equals(PreferCIUtils.getInstance(context).getDefaultSupportOrmLog());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
