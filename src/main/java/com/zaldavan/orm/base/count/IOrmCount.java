/*
 * Contract for an event-recording backend: set it up with a context and optionally an app id, set
 * user, channel and time, record events by id with optional string params, log type, first flag
 * and level, and clear cached logs.
 */
package com.zaldavan.orm.base.count;

import android.content.Context;

import com.zaldavan.orm.base.annotation.NotProguard;

import java.util.Map;

/**
 * @Description: 计数接口 用于产品识别的记录
 */
@NotProguard
public interface IOrmCount {
    void init(Context context);

    void init(Context context, String appId);

    void setUserId(String userId);

    void setChannel(String channel);

    void setTime();

    /**
     * @param eventId 事件名称 如 ormPage
     * @Title: recorderEvent
     * @Description: 记录事件 包括页面的跳转 到达 与启动
     */
    void recorderEvent(String eventId);

    void recorderEvent(String eventId, Map<String, String> params);

    /**
     * OrmCountUtil fills logType and level from its LOGTYPE_ and LEVEL_ constants.
     */
    void recorderEvent(String eventId, Map<String, String> params, int logType);

    void recorderEvent(String eventId, Map<String, String> params, int logType, int is_first);

    void recorderEvent(String eventId, Map<String, String> params, int logType, int is_first, int level);

    /**
     * 清除所有缓存日志
     */
    void cleanAllCache();
}
