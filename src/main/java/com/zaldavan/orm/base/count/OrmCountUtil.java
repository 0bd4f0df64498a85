/*
 * Builds named analytics events (ormPage, ormAjax, ormStartApp, ormEndApp, ormFirstStart) as
 * string maps and sends them through the OrmCountIml singleton. All page lifecycle helpers lead
 * into ormPage, which keeps the last paused page in static fields so that a resume can be classed
 * as coming within or after 30 seconds. App start and end events share an id stored through
 * PreferCIUtils: ormStartApp stores a new timestamp id and ormEndApp reads it back.
 */
package com.zaldavan.orm.base.count;

import android.content.Context;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.prefer.PreferCIUtils;
import com.zaldavan.orm.base.utils.StringUtils;

import java.util.HashMap;

@NotProguard
public class OrmCountUtil {
    /*
     下面为orm定义规则
     1、ormEndApp  结束App埋点
     2、ormStartApp  启动App埋点
     3、ormFirstStart  第一次使用APP时的标记
     4、ormPage  页面埋点
     5、ormAjax  客户端获取数据埋点
     */


    public final static int PAGE_TYPE_NATIVE = 1;
    /**
     * Sent as the "type" param; native helpers pass PAGE_TYPE_NATIVE, while the CI helpers take
     * the type from the caller.
     */
    public final static int PAGE_TYPE_H5 = 2;

    //交叉使用
    public static final int LOGTYPE_POINT = 1;
    /**
     * Every event built in this class is sent as LOGTYPE_POINT.
     */
    public static final int LOGTYPE_DUR = 2;

    //独立使用
    public static final int LEVEL_EMERGENCY = 1;
    /**
     * Page events use LEVEL_EMERGENCY; ajax, app start/end and first-start events use
     * LEVEL_NORMAL.
     */
    public static final int LEVEL_NORMAL = 2;

    //状态描述 (ormPage cycle)
    public final static int PAGE_CREATE = 1;
    public final static int PAGE_H5_START = 2;
    public final static int PAGE_H5_COMPLETE = 3;
    public final static int PAGE_PAUSE = 4;
    public final static int PAGE_RESUME = 5;
    public final static int PAGE_DISTORY = 6;
    /**
     * PAGE_30 and PAGE_30_AFTER are extra ormPage records sent when the last paused page resumes,
     * before or after 30 seconds.
     */
    public final static int PAGE_30 = 7;
    public final static int PAGE_30_AFTER = 8;
    /**
     * Sent by killApp as the page cycle.
     */
    public final static int PAGE_RETURN = 9;

    /**
     * Sent as the "first" param; only the native *First helpers use IS_FIRST, and every other
     * helper uses IS_NOT_FIRST.
     */
    public final static int IS_FIRST = 1;
    public final static int IS_NOT_FIRST = 2;

    /**
     * START_END_30 marks the app end/start pair that a resume after at least 30 seconds triggers.
     */
    public final static int START_END_NORMAL = 1;
    public final static int START_END_30 = 2;

    //记录开关
    public final static boolean needORMLog = false;

    /**
     * 最近一次暂停的页面及其时间
     */
    public static long pauseTime;
    /**
     * Set only on PAGE_PAUSE and never cleared here, so a resume is compared against the most
     * recent pause of any page.
     */
    public static String pauseName;

    public static void ormPage(Context context, String pageName, int pageType, String
            fromUrl, String currentUrl, int is_first, int pageState, String id) {
        if (pageState == PAGE_PAUSE) {
            pauseName = pageName;
            pauseTime = System.currentTimeMillis();
        }
        if (pageState == PAGE_RESUME) {//回到也需要做记录
            // The extra records fire only when the resuming page has the same name as the last
            // paused page and StringUtils.isNull rejects pauseName.
            if (!StringUtils.isNull(pauseName) && pauseName.equals(pageName)) {
                // Example: a pause at 1,000 ms and a resume at 40,000 ms give 39,000 >= 30,000, so
                // the records go out as ormPage cycle 8, ormEndApp type 2 with the old id,
                // ormStartApp type 2 with a new id, and then the resume itself as cycle 5.
                if (System.currentTimeMillis() - pauseTime >= 30 * 1000) {
                    // The recursion stops after one level because PAGE_30_AFTER is neither PAUSE
                    // nor RESUME; ormEndApp must run before ormStartApp, which overwrites the
                    // stored id.
                    ormPage(context, pageName, pageType, fromUrl, currentUrl, is_first, PAGE_30_AFTER, id);
                    //上一个App
                    ormEndApp(context, START_END_30);

                    //新的App
                    ormStartApp(context, START_END_30);
                } else {
                    ormPage(context, pageName, pageType, fromUrl, currentUrl, is_first, PAGE_30, id);
                }

            }
        }
        // pageName itself is not sent and serves only for pause matching; ints become decimal text
        // through string concatenation.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", pageType + "");
        params.put("sUrl", fromUrl);
        params.put("cUrl", currentUrl);
        params.put("first", is_first + "");
        params.put("cycle", pageState + "");
        params.put("id", id);
        String event = "ormPage";
        // The recorderEvent is_first argument is fixed at 0, so the page's first flag travels only
        // in the "first" param.
        OrmCountIml.getInstance(context).recorderEvent(event, params, LOGTYPE_POINT, 0, LEVEL_EMERGENCY);
    }


    /**
     * 原生页面生命周期埋点
     */
    public static void onCreateFirst(Context context, String pageName, String id) {
        // Native pages report an empty source URL and use the page name as the current URL.
        ormPage(context, pageName, OrmCountUtil.PAGE_TYPE_NATIVE, "", pageName, IS_FIRST, PAGE_CREATE, id);
    }

    public static void onCreate(Context context, String pageName, String id) {
        ormPage(context, pageName, OrmCountUtil.PAGE_TYPE_NATIVE, "", pageName, OrmCountUtil.IS_NOT_FIRST, PAGE_CREATE, id);
    }

    public static void onDestoryFirst(Context context, String pageName, String id) {
        ormPage(context, pageName, OrmCountUtil.PAGE_TYPE_NATIVE, "", pageName, IS_FIRST, PAGE_DISTORY, id);
    }

    public static void onDestory(Context context, String pageName, String id) {
        ormPage(context, pageName, OrmCountUtil.PAGE_TYPE_NATIVE, "", pageName, OrmCountUtil.IS_NOT_FIRST, PAGE_DISTORY, id);
    }

    public static void onPauseFirst(Context context, String pageName, String id) {
        ormPage(context, pageName, OrmCountUtil.PAGE_TYPE_NATIVE, "", pageName, IS_FIRST, PAGE_PAUSE, id);
    }

    public static void onPause(Context context, String pageName, String id) {
        ormPage(context, pageName, OrmCountUtil.PAGE_TYPE_NATIVE, "", pageName, OrmCountUtil.IS_NOT_FIRST, PAGE_PAUSE, id);
    }

    public static void onResumeFirst(Context context, String pageName, String id) {
        ormPage(context, pageName, OrmCountUtil.PAGE_TYPE_NATIVE, "", pageName, IS_FIRST, PAGE_RESUME, id);
    }

    public static void onResume(Context context, String pageName, String id) {
        ormPage(context, pageName, OrmCountUtil.PAGE_TYPE_NATIVE, "", pageName, OrmCountUtil.IS_NOT_FIRST, PAGE_RESUME, id);
    }

    public static void onCICreate(Context context, String fromUrl, String currentUrl, int pageType, String id) {
        // CI pages pass currentUrl as the page name, so pause/resume matching compares URLs.
        ormPage(context, currentUrl, pageType, fromUrl, currentUrl, OrmCountUtil.IS_NOT_FIRST, PAGE_CREATE, id);
    }

    public static void onCIPause(Context context, String fromUrl, String currentUrl, int pageType, String id) {
        ormPage(context, currentUrl, pageType, fromUrl, currentUrl, OrmCountUtil.IS_NOT_FIRST, PAGE_PAUSE, id);
    }

    public static void onCIResume(Context context, String fromUrl, String currentUrl, int pageType, String id) {
        ormPage(context, currentUrl, pageType, fromUrl, currentUrl, OrmCountUtil.IS_NOT_FIRST, PAGE_RESUME, id);
    }

    public static void onCIDestory(Context context, String fromUrl, String currentUrl, int pageType, String id) {
        ormPage(context, currentUrl, pageType, fromUrl, currentUrl, OrmCountUtil.IS_NOT_FIRST, PAGE_DISTORY, id);
    }

    public static void killApp(Context context, String fromUrl, String currentUrl, int pageType, String id) {
        // Records cycle 9 (PAGE_RETURN) for the current URL and nothing more.
        ormPage(context, currentUrl, pageType, fromUrl, currentUrl, OrmCountUtil.IS_NOT_FIRST, PAGE_RETURN, id);
    }

    /**
     * 数据请求结果埋点
     *
     * @param url    为请求的路径
     * @param status 请求状态
     */
    public static void ormAjax(Context context, String url, String id, int status, String desc) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("id", id);
        // status is sent as decimal text; url, id and desc are put in as given.
        params.put("status", status + "");
        params.put("desc", desc);
        String event = "ormAjax";
        OrmCountIml.getInstance(context).recorderEvent(event, params, LOGTYPE_POINT, 0, LEVEL_NORMAL);
    }

    public static void ormEndApp(Context context, int fType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", fType + "");
        // Reads the id that the last ormStartApp stored and turns it into text.
        params.put("id", PreferCIUtils.getInstance(context).getStartAppId() + "");
        String event = "ormEndApp";
        OrmCountIml.getInstance(context).recorderEvent(event, params, LOGTYPE_POINT, 0, LEVEL_NORMAL);
    }

    public static void ormStartApp(Context context, int fType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", fType + "");
        long startTime = System.currentTimeMillis();
        // The start time serves as the session id: it is stored for the next ormEndApp and sent as
        // this event's id.
        PreferCIUtils.getInstance(context).storeStartAppId(startTime);
        params.put("id", startTime + "");
        String event = "ormStartApp";
        OrmCountIml.getInstance(context).recorderEvent(event, params, LOGTYPE_POINT, 0, LEVEL_NORMAL);
    }

    public static void ormFirstStart(Context context) {
        String event = "ormFirstStart";
        // Sent with null params, which OrmCountIml forwards unchanged to the loaded backend.
        OrmCountIml.getInstance(context).recorderEvent(event, null, LOGTYPE_POINT, 0, LEVEL_NORMAL);
    }
}
