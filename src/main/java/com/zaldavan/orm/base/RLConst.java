/*
 * Shared constants for the page framework. They include preference keys prefixed cip_, global
 * setting names prefixed gl_, result codes and JSON field names, and intent extra keys. There are
 * also orientation, tab-location and title-button codes, JavaScript broadcast actions, a network
 * timeout and server method paths. getUrl is the only method: it joins the stored root URL with a
 * method path. waterMarkSet is the one field that is not final.
 */
package com.zaldavan.orm.base;

import android.content.Context;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.prefer.PreferCIUtils;

@NotProguard
public class RLConst {

    public final static String cip_db_authority = "cip_db_authority";
    public final static String cip_citp_key = "cip_citp_key";
    public final static String cip_appwhite_key = "cip_appwhite_key";
    public final static String cip_log_flag = "cip_log_flag";
    public final static String cip_appstart_type = "cip_appstart_type";
    public final static String cip_long_service = "cip_long_service";
    public final static String cip_phone_permission = "cip_phone_permission";

    public static final String gl_defaultSafeMode = "defaultSafeMode";
    public static final String gl_defaultForbiddenScreenCap = "defaultForbiddenScreenCap";
    public static final String gl_defaultNavButtons = "defaultNavButtons";
    public static final String gl_homeTabLocation = "homeTabLocation";
    public static final String gl_defaultScreenOrientation = "defaultScreenOrientation";
    public static final String gl_defaultTitleTextSize = "defaultTitleTextSize";
    public static final String gl_httpsecurity = "httpSecurity";

    /**
     * Not final: any code can reassign it process-wide; it starts as an empty string.
     */
    @NotProguard
    public static String waterMarkSet = "";

    /**
     * 用于设置页面drawer是否全部隐藏
     */

    public static final int HIDDEN = 1;

    /**
     * Pairs with HIDDEN = 1 for drawer visibility.
     */
    public static final int SHOW = 0;

    /**
     * Same values as CIPlugin.F_C_SUCCESS and F_C_FAILED. SUCCESS below is a separate code,
     * "1000", not "1".
     */
    public static final String F_C_SUCCESS = "1";
    public static final String F_C_FAILED = "0";
    public static final String SUCCESS = "1000";

    /**
     * CODE names the field "status"; MSG names "message".
     */
    public static final String CODE = "status";
    public static final String MSG = "message";

    public static final String KV_PUSH = "push";

    public static final String KV_HTTP = "http";
    public static final String KV_STATUSBARTRANSLUCENT = "statusbartranslucent";
    public static final String KV_FIT = "fit";
    public static final String KV_DOWNLOAD = "download";
    public static final String KV_COUNT = "count";
    public static final String KV_SHARE = "share";

    /**
     * Begins with a dot, so it is a suffix to append to another string rather than a full action
     * name.
     */
    public static final String LOADAPP_ACTION_END = ".action.loadAppResult";

    public static final String EXTRA_PAGE_MAIN = "extra_page_main";

    public static final String EXTRA_PAGE_FRAG = "extra_frag_class";

    public static final String EXTRA_PAGE_ACTION = "extra_frag_action";
    public static final String EXTRA_PAGE_DRAWER = "extra_frag_drawer";

    public static final String EXTRA_PAGE_LEVEL = "extra_frag_level";

    public static final String EXTRA_PAGE_LASTURL = "extra_page_lasturl";

    public static final String EXTRA_PAGE_URL = "extra_url";

    public static final String EXTRA_CURL = "extra_ss_curl";

    public static final String EXTRA_SOURCE_URL = "extra_source_url";

    public static final String EXTRA_PAGE_ARGS = "extra_page_args";

    public static final String EXTRA_PAGE_ALWAYS_HIDDEN = "extra_page_always_hidden";

    public static final String EXTRA_FIRST = "extra_first";

    public static final String EXTRA_SECOND = "extra_second";

    public static final String EXTRA_THRID = "extra_thrid";

    public static final String EXTRA_PAGE_ORIENTATION = "extra_page_orientation";
    public static final String EXTRA_PAGE_PAGEID = "extra_page_pageID";

    public static final String EXTRA_SCHEMEACTIONID = "extra_schemeActionId";

    public static final String EXTRA_SCHEMEDRAWERS = "extra_schemeDrawers";

    public static final String EXTRA_SCHEMEQUERY = "extra_schemeQuery";

    public static final String EXTRA_SCHEMEURL = "extra_schemeUrl";

    public static final String EXTRA_SCHEMEARGS = "extra_schemeArgs";

    /**
     * 屏幕方向
     */
    public static final String bc_orientation_portrait = "1";

    public static final String bc_orientation_landscape = "2";

    /**
     * Default orientation is "0"; portrait is "1" and landscape "2", all strings rather than ints.
     */
    public static final String bc_orientation_default = "0";

    public static final String ACTION_ID_CIRoute = "CIRoute";

    public static final String ACTION_ID_MultiCI = "MultiCI";

    public static final String ACTION_ID_Scanner = "Scanner";

    /**
     * 默认CI入口
     */
    public static final String DEFAULT_ACTION_ID = "CI";
    // 公共
    public final static String android = "android";

    //三个位置tab选项的
    public final static int homeTabLocation_bottom = 0;
    /**
     * Tab location codes: bottom 0, left 1, right 2.
     */
    public final static int homeTabLocation_left = 1;
    public final static int homeTabLocation_right = 2;

    /**
     * Bit flags: TXT_AND_IMG (0x3) equals TXT (0x1) OR IMG (0x2). So a test such as (flags &
     * FLAG_TITLE_SHOW_BTN_TXT) != 0 holds for both text-only and combined values.
     */
    public final static int FLAG_TITLE_SHOW_BTN_TXT = 0x00000001;
    public final static int FLAG_TITLE_SHOW_BTN_IMG = 0x00000002;
    public final static int FLAG_TITLE_SHOW_BTN_TXT_AND_IMG = 0x00000003;

    /**
     * The callback action is the exec action plus ".callback", so the two strings must stay
     * distinct.
     */
    public final static String ACTION_EXEC_JS = "com.zaldavan.orm.lib.action.execJs";
    public final static String ACTION_EXEC_JS_CALLBACK = "com.zaldavan.orm.lib.action.execJs.callback";

    /**
     * Unit is seconds: 30 s becomes 30000 when an API takes milliseconds.
     */
    public final static int DEFAULT_NET_TIMEOUT = 30;//网络超时，单位：s


    ///获取完整的url
    public static final String getUrl(Context context, String methodPath) {
        // Reads the root from PreferCIUtils on each call; a null root throws NullPointerException
        // at endsWith.
        String rootUrl = PreferCIUtils.getInstance(context).getRootUrl();
        // Adds a slash only when the root lacks one: "base" and "base/" with
        // "sword/x/version/checkUpdate" both give "base/sword/x/version/checkUpdate". A leading
        // slash on methodPath is kept, so such paths would produce "//".
        return rootUrl + (rootUrl.endsWith("/") ? "" : "/") + methodPath;
    }

    /**
     * Relative method paths with no leading slash, meant for getUrl so the join yields exactly one
     * slash.
     */
    public static final String checkUpdate = "sword/x/version/checkUpdate";
    public static final String addEvent = "sword/x/statistic/getData";
}
