/*
 * Records analytics events and schedules their upload. init builds an OrmStore (settings,
 * in-memory event cache and database) and an OrmConnection (sync and toasts), installs a crash
 * handler, stamps both sync timers and runs a first sync, then starts OrmCountService. That
 * service's timer calls setTime about once a minute, and setTime syncs again whenever a configured
 * interval has passed. Every recorderEvent overload funnels into the five-argument form, which
 * stamps the event and hands it to the store's cache. Most methods read store or connection, so
 * init must run first.
 */
package com.zaldavan.orm.lib.cibase.count;

import android.content.Context;
import android.content.Intent;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.count.IOrmCount;
import com.zaldavan.orm.base.count.OrmCountIml;
import com.zaldavan.orm.base.prefer.PreferCIUtils;
import com.zaldavan.orm.base.utils.DeviceUtils;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.cibase.utils.ORM;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

@NotProguard
public class OrmCount implements IOrmCount {
    public final static int LEVEL_EMERGENCY = 1;//紧急上传
    public final static int LEVEL_NORMAL = 2;//正常上传
    public final static int LOGTYPE_POINT = 1;
    public final static int LOGTYPE_DUR = 2;
    public final static int RETRY = 3; //记录到本地重发

    /**
     * Cache threshold: OrmStore.addEvent starts a background database write once its cache holds
     * more than 20 events, that is on the 21st.
     */
    static final int MAX_SIZE = 20;
    /**
     * Both stay null until init, so earlier calls dereference null; showMsg is the only method
     * that checks.
     */
    private OrmStore store = null;
    private OrmConnection connection = null;
    private static OrmCount ormCount;


    @Override
    public void init(Context context) {
        // Uses "default" as the channel when none is given.
        init(context, "default");
    }

    @Override
    public void init(Context context, String channel) {
        // The store and connection must exist before the three calls below, which all use them.
        store = new OrmStore(context);
        connection = new OrmConnection(context);
        setChannel(channel);
        enableCrashReporting();
        setStartTime();
        // Starting the service begins its one-minute timer that drives setTime.
        Intent intent = new Intent(context, OrmCountService.class);
        context.startService(intent);
        updateLocation(context);
    }

    private void updateLocation(Context context) {
        //检测定位插件
        try {
            // The location plugin is looked up by name so this library runs without it; a missing
            // class, start method or Context constructor is caught and only logged, and init still
            // completes.
            Class clazz = Class.forName("com.zaldavan.orm.lib.ci.plugin.location.LocationUtil");
            Method method = clazz.getDeclaredMethod("start");
            if (method != null) {
                method.invoke(clazz.getConstructor(Context.class).newInstance(context));
            }
        } catch (Exception e) {
            logger.myerror("class not found");
            logger.myerror("没有安装cipOrmCount插件");
        }
    }

    @Override
    public void setChannel(String channel) {
        // The value goes through store.setUserId, which saves it with countPerfer.setChannel;
        // setUserId below takes the opposite route.
        store.setUserId(channel);
    }

    public void setServerUrl(String serverUrl) {
        store.setServerUrl(serverUrl);
    }

    @Override
    public void setUserId(String userId) {
        store.setChannel(userId);
    }

    @Override
    public void recorderEvent(String eventName) {
        recorderEvent(eventName, null);
    }

    @Override
    public void recorderEvent(String eventName, Map<String, String> params) {
        recorderEvent(eventName, params, LOGTYPE_POINT);
    }

    @Override
    public void recorderEvent(String eventName, Map<String, String> params, int logType) {
        recorderEvent(eventName, params, logType, 0, LEVEL_NORMAL);
    }

    @Override
    public void recorderEvent(String eventName, Map<String, String> params, int duration, int level) {
        recorderEvent(eventName, params, LOGTYPE_POINT, duration, level);
    }

    @Override
    public void recorderEvent(String eventName, Map<String, String> params, int logType, int duration, int level) {
        if (!OrmCountIml.supprotOrmCount) {
            return;
        }
        Event event = new Event();
        // The id is the nanosecond clock as a decimal string; it becomes the table's primary key
        // and the value queryEvents bounds.
        event.id = "" + System.nanoTime();
        event.duration = duration;
        event.logType = logType;
        // A null map is replaced so the version entries can always be added; a caller's map is
        // modified in place and keeps those entries.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("appVersion",DeviceUtils.getUpdateClientVersion(ORM.getInstance().getApplication()));
        params.put("h5Version",PreferCIUtils.getInstance(ORM.getInstance().getApplication()).getH5Version());
        event.contentMap = params;
        event.level = level;
        event.time = System.currentTimeMillis();
        event.type = eventName;
        event.userId = store.getUserId();
        logger.e("======>event:" + event);
        // The event goes only to the store's memory cache here; it reaches the database when the
        // cache passes MAX_SIZE or on a flush.
        store.addEvent(event);
    }

    /**
     * desc:开启异常捕捉机制
     */
    public void enableCrashReporting() {
        if (!OrmCountIml.supprotOrmCount) {
            return;
        }
        // The previous default handler is captured so crashes still reach it after being recorded.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                StringWriter stackTrace = new StringWriter();
                ex.printStackTrace(new PrintWriter(stackTrace));
                Map<String, String> params = new HashMap<String, String>();
                params.put("msg", StringUtils.getEncodeText(stackTrace.toString()));
                // Recorded as a point event at normal level, since the two-argument overload fills
                // in LOGTYPE_POINT, duration 0 and LEVEL_NORMAL.
                recorderEvent("ormError", params);
                if (previousHandler != null)
                    previousHandler.uncaughtException(thread, ex);//再把错误交给系统自带的记录
                // flushEvents writes the cache on a new thread, started only after the previous
                // handler returns.
                store.flushEvents();

            }
        });
    }


    /**
     * desc:开启时间配置回收机制
     */
    public void setStartTime() {
        if (!OrmCountIml.supprotOrmCount) {
            return;
        }
        showMsg(ResUtils.getRes(ORM.getInstance().getApplication()).getString("cw_count_start"));
        store.deleteExpiredEvents();
        long startTime = System.currentTimeMillis();
        // Each stamp is set just before its sync so setTime measures the next interval from this
        // moment; these first syncs pass false where setTime passes true.
        store.setPointStamp(startTime);
        connection.syncLogs(System.nanoTime(), 0, false);
        store.setDurationStamp(startTime);
        connection.syncSecondaryLogs(System.nanoTime(), 0, false);
    }

    @Override
    public void setTime() {
        if (!OrmCountIml.supprotOrmCount) {
            return;
        }
        long startTime = System.currentTimeMillis();
        long time1 = store.getPointInterval();
        long time2 = store.getDurationInterval();
        long time3 = store.getPointTime();
        long time4 = store.getDurationTime();
        logger.e("====>currentTime=" + startTime + " time1:" + time1 + "  time2:" + time2);
        // Intervals are in minutes and 0 or less turns that sync off. For example, interval 5 with
        // a stamp at 1,000,000 ms syncs once the clock reaches 1,300,000 ms, then restamps.
        if (time1 > 0) {
            logger.e("====>currentTimeSpace=" + (startTime - time3) + " flag:" + ((startTime - time3) >= time1 * 60 * 1000));
            if ((startTime - time3) >= time1 * 60 * 1000) {
                store.setPointStamp(startTime);
                connection.syncLogs(System.nanoTime(), 0, true);
            }
        }
        if (time2 > 0) {
            logger.e("====>currentTimeSpace=" + (startTime - time4) + " flag:" + ((startTime - time4) >= time2 * 60 * 1000));
            if ((startTime - time4) >= time2 * 60 * 1000) {
                store.setDurationStamp(startTime);
                connection.syncSecondaryLogs(System.nanoTime(), 0, true);
            }
        }


    }

    public void showMsg(String Msg) {
        // Does nothing before init, while connection is still null.
        if (connection != null)
            connection.showToast(Msg);
    }


    @Override
    public void cleanAllCache() {
        // OrmCountService calls this from onDestroy so cached events are written out.
        store.flushEvents();
    }
}
