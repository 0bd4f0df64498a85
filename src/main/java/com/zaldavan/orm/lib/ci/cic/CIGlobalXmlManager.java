/*
 * Reads the bundled app.json once, copies its fields into the PreferCIUtils store, and later reads
 * those stored values back to decide which first screen to open: the welcome page, the login page
 * or the home page. getInstance and parse both feed the file through parseAppJsonStream, which
 * builds one JSONObject and hands it to storeAppConfig to write field by field. The jump methods
 * read only the stored values and never the file, so a parse must have run before any jump can
 * find its page. The home launch is built from the tab list loaded by loadHomeTabs. One tab opens
 * that page directly, and several tabs open CITabActivity.
 */
package com.zaldavan.orm.lib.ci.cic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.zaldavan.orm.base.CIIntent;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.count.OrmCountIml;
import com.zaldavan.orm.base.prefer.PreferCIUtils;
import com.zaldavan.orm.base.prefer.PreferPJUtils;
import com.zaldavan.orm.base.ui.page.BaseFragment;
import com.zaldavan.orm.base.ui.page.BaseFragmentActivity;
import com.zaldavan.orm.base.utils.CIMUtil;
import com.zaldavan.orm.base.utils.DirUtils;
import com.zaldavan.orm.base.utils.JsonUtils;
import com.zaldavan.orm.base.utils.RLToast;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.UrlChange;
import com.zaldavan.orm.base.utils.UserAgent;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.ci.cic.ui.CIJumpPage;
import com.zaldavan.orm.lib.ci.cic.ui.CITabActivity;
import com.zaldavan.orm.lib.ci.cic.ui.NotificationSettingActivity;
import com.zaldavan.orm.lib.cibase.checkupdate.BackgroundCheckUpdateService;
import com.zaldavan.orm.lib.cibase.player.vc.VideoCache;
import com.zaldavan.orm.lib.cibase.ui.TabBean;
import com.zaldavan.orm.lib.cibase.utils.UIUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 标准化初始的管理器
 */
public class CIGlobalXmlManager {

    /**
     * Context bound when the instance is built; buildHomeIntent loads the tab list with this
     * field, not with the context passed to it.
     */
    private Context context;
    /**
     * Shared instance: getInstance creates it only when absent, while parse replaces it with a new
     * one on every call.
     */
    private static CIGlobalXmlManager instance;

    private CIGlobalXmlManager(Context context) {
        this.context = context;
    }

    /**
     * Returns the shared instance and parses app.json only while PreferCIUtils reports it
     * unparsed. A later call with a different context keeps the instance and context from the
     * first call.
     */
    @NotProguard
    public static CIGlobalXmlManager getInstance(Context paramContext) {
        if (instance == null) {
            instance = new CIGlobalXmlManager(paramContext);
        }
        try {
            // Clears the store, marks it installed, parses, then sets the parsed flag last.
            // parseAppJsonStream logs and swallows its own read and JSON errors, so only errors
            // from opening or closing the stream reach the catch below and leave the flag unset.
            if (!PreferCIUtils.getInstance(paramContext).isH5Parsed()) {
                PreferCIUtils.getInstance(paramContext).clean();// 清空
                PreferCIUtils.getInstance(paramContext).setH5Installed(true);
                InputStream inputStream = UrlChange.getInputStream(paramContext, "citp://www/config/app.json");
                instance.parseAppJsonStream(inputStream, paramContext);
                PreferCIUtils.getInstance(paramContext).setH5Parsed(true);
            }
        } catch (Exception e) {
            logger.e(e);
            // Empties the store again so that values written before the failure are not left
            // behind as a partial config.
            PreferCIUtils.getInstance(paramContext).clean();// 清空
        }
        return instance;
    }

    /**
     * Forces a fresh parse whatever the parsed flag says, and always rebinds the shared instance
     * to the given context.
     */
    @NotProguard
    public static CIGlobalXmlManager parse(Context paramContext) {
        instance = new CIGlobalXmlManager(paramContext);
        try {
            PreferCIUtils.getInstance(paramContext).clean();// 清空
            PreferCIUtils.getInstance(paramContext).setH5Installed(true);
            InputStream inputStream = UrlChange.getInputStream(paramContext, "citp://www/config/app.json");
            instance.parseAppJsonStream(inputStream, paramContext);
            PreferCIUtils.getInstance(paramContext).setH5Parsed(true);
        } catch (Exception e) {
            logger.e(e);
            PreferCIUtils.getInstance(paramContext).clean();// 清空
        }
        return instance;
    }


    /**
     * Same as jumpFirst(activity, true).
     */
    @NotProguard
    public void jumpFirst(Activity paramContext) {
        jumpFirst(paramContext, true);
    }

    /**
     * paramIsFinish only chooses which startActivityForResult overload is used in the start
     * methods; nothing in this class finishes the activity.
     */
    @NotProguard
    public void jumpFirst(Activity paramContext, boolean paramIsFinish) {
        jumpToFirstPage(paramContext, paramIsFinish);
    }


    /* 跳转到第一页 */
    private void jumpToFirstPage(Activity paramContext, boolean paramIsFinish) {
        // Welcome is shown when welcomeUrl is set and alwaysShow is "1", or no version was saved,
        // or the saved version differs. Example: config version "2" and saved "1" shows welcome;
        // saved "2" with alwaysShow "0" skips it. A missing config version counts as "0", so a
        // saved "0" also skips it.
        try {
            String welcomeUrl = PreferCIUtils.getInstance(paramContext).getDefaultValueByKey("welcomeUrl");
            String welcomeVersion = PreferCIUtils.getInstance(paramContext).getDefaultValueByKey("welcomeVersion");
            if (StringUtils.isNull(welcomeVersion)) {
                welcomeVersion = "0";
            }
            String alwaysShow = PreferCIUtils.getInstance(paramContext).getDefaultValueByKey("alwaysShow");
            String saveVersion = PreferCIUtils.getInstance(paramContext).getWelcomeVersion();
            if (StringUtils.notNull(welcomeUrl) && ("1".equals(alwaysShow) || StringUtils.isNull(saveVersion) || !saveVersion.equals(welcomeVersion))) {
                jumpWelcome(paramContext, "first", paramIsFinish);
            } else {
                //已经有自动登录了
                if (1 == PreferPJUtils.getInstance(paramContext).getSaveLoginStatus()) {
                    // A saved login status of 1 sends the user home without looking at the
                    // configured first page.
                    jumpHome(paramContext,paramIsFinish);
                } else {
                    // Otherwise the "first" value stored from app.json picks login or home; any
                    // other value, including a missing one, logs, clears the stored h5 version and
                    // shows an error toast.
                    String first = PreferCIUtils.getInstance(paramContext).getFirst();
                    if ("login".equals(first)) {
                        jumpLogin(paramContext, paramIsFinish);
                    } else if ("home".equals(first)) {
                        jumpHome(paramContext, paramIsFinish);
                    } else {
                        /* 属性配置错误 */
                        logger.e("----------------------------------------------");
                        logger.e("-----first--- is error in -----app.json-----");
                        logger.e("----------------------------------------------");

                        /* 马上清除掉 */
                        PreferCIUtils.getInstance(paramContext).storeH5Version("");
                        // The toast text comes from the resource key cw_error_propety.
                        RLToast.showRLToast(paramContext, ResUtils.getRes(paramContext).getString("cw_error_propety"));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is only logged, so the caller can be left with no new screen opened.
            logger.e(e);
        }
    }


    @NotProguard
    public void jumpHome(Activity paramContext) {
        jumpHome(paramContext, true);
    }


    /**
     * When defaultCheckUpdateType is exactly "1", a task is queued 2000 ms later to start a
     * background update check and, if notifications are off, to show the daily reminder. The home
     * screen is started at once either way. The handler uses Looper.myLooper(), so this must run
     * on a thread that has a Looper, such as the main thread.
     */
    @NotProguard
    public void jumpHome(final Activity paramContext, boolean paramIsFinish) {
        String defaultCheckUpdateType = PreferCIUtils.getInstance(paramContext).getDefaultValueByKey("defaultCheckUpdateType");
        if (!StringUtils.isNull(defaultCheckUpdateType) && defaultCheckUpdateType.equals("1")) {
            Handler handler = new Handler(Looper.myLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //后台检查更新
                    BackgroundCheckUpdateService.startCheck(false);

                    if (!UIUtils.areNotificationsEnabled()) {
                        NotificationSettingActivity.showDailyReminder(paramContext);
                    }
                }
            }, 2000);
        }

        // The launch does not wait for the delayed task.
        startHomeActivity(paramContext, paramIsFinish);
    }

    /**
     * Launches the home intent, or logs and shows an error toast when buildHomeIntent returned
     * null because there were no tabs or the single tab gave no intent.
     */
    private void startHomeActivity(Activity paramContext, boolean paramIsFinish) {
        try {
            Intent intent = getJumpHomeIntent(paramContext);
            if (intent != null) {
                // NEW_TASK together with CLEAR_TASK clears the task the home activity starts into,
                // so home becomes its root.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                // Request code 54700 is shared by the home, login and welcome launches, so a
                // result handler cannot tell them apart by code. Only a BaseFragmentActivity with
                // paramIsFinish false takes the three-argument overload.
                if(paramContext instanceof BaseFragmentActivity && !paramIsFinish) {
                    ((BaseFragmentActivity) paramContext).startActivityForResult(intent, 54700, Activity.RESULT_OK);
                }else{
                    paramContext.startActivityForResult(intent, 54700);
                }
            } else {
                /* 属性配置错误 */
                logger.e("-------------------------------------------------");
                logger.e("-----pageType--- is error in -----app.json-----");
                logger.e("-------------------------------------------------");
                RLToast.showRLToast(paramContext, ResUtils.getRes(paramContext).getString("cw_error_propety"));
            }
        } catch (Exception e) {
            // Exceptions here are printed, not logged, and no toast is shown.
            e.printStackTrace();
        }
    }

    /**
     * Public entry for the home intent; it may return null, which callers must check.
     */
    @NotProguard
    public Intent getJumpHomeIntent(Context paramContext) {
        Intent intent;

        intent = buildHomeIntent(paramContext);

        return intent;
    }

    /**
     * Builds the home intent in two steps: first a source tag, then the intent itself. The tag is
     * the current BaseFragment's ccUrl, else the current fragment's class name, else the context's
     * class name. Example: a BaseFragmentActivity with no current fragment is tagged with its own
     * class name.
     */
    private Intent buildHomeIntent(Context paramContext) {
        Intent intent = null;
        try {
            String ccUrl = "";
            if(paramContext instanceof  BaseFragmentActivity){
                Fragment fragment = ((BaseFragmentActivity)paramContext).getCurrentFragment();
                if(fragment != null && fragment instanceof BaseFragment) {
                    ccUrl = ((BaseFragment)fragment).getCcUrl();
                }else if(fragment != null){
                    ccUrl = fragment.getClass().getName();
                }else{
                    ccUrl = paramContext.getClass().getName();
                }
            }else{
                ccUrl = paramContext.getClass().getName();
            }

            // loadHomeTabs always returns a list, empty when nothing could be parsed, so the size
            // check decides the path.
            List<TabBean> mainTabData = parseHomeArgs(context);
            if (mainTabData != null && mainTabData.size() > 0) {
                // Exactly one tab opens that tab's page directly and passes the configured
                // drawers; two or more open CITabActivity, which receives the drawers and the
                // second value as extras.
                if (mainTabData.size() == 1) {
                    TabBean tabBean = mainTabData.get(0);
                    // The tab's actionId, URL and page arguments come from the bundleMap filled in
                    // loadHomeTabs.
                    CIIntent ciIntent = CIJumpPage.getJumpIntent(paramContext, tabBean.actionId, tabBean.bundleMap.get("extra_url"), tabBean.bundleMap.get("extra_page_args"), getHomeDrawers(paramContext));
                    if(ciIntent != null && ciIntent.intent != null) {
                        // Marks the page as the main page and carries the source tag, the same two
                        // extras set on the tab activity path.
                        ciIntent.intent.putExtra("extra_page_main", true);
                        ciIntent.intent.putExtra("extra_source_url", ccUrl);
                        intent = ciIntent.intent;
                    }else{
                        logger.e("app.json 未知错误");
                    }
                } else {
                    // setPackage restricts resolution to this app's own package.
                    intent = new Intent(paramContext, CITabActivity.class);
                    intent.setPackage(paramContext.getPackageName());
                    String drawerArg = getHomeDrawers(paramContext);
                    intent.putExtra("extra_frag_drawer", drawerArg);
                    String second = getHomeTabBg2(paramContext);
                    intent.putExtra("extra_second", second);
                    intent.putExtra("extra_source_url", ccUrl);
                    intent.putExtra("extra_page_main", true);
                }
            } else {
                // An empty tab list leaves the intent null.
                logger.e("app.json 没有配置首页信息");
            }
        } catch (Exception e) {
            logger.e(e);
        }

        return intent;
    }



    /**
     * A PreferPJUtils value overrides the one stored from app.json; the home.homeTabBg value is
     * used only when StringUtils.isNull reports the first unset.
     */
    private String getHomeTabBg2(Context paramContext) {
        String second = PreferPJUtils.getInstance(paramContext).getHomeTabBg();
        if (StringUtils.isNull(second)) {
            second = PreferCIUtils.getInstance(paramContext).getHomeTabBg();
        }
        return second;
    }

    /**
     * Returns the home.drawers string stored by storeAppConfig, unparsed.
     */
    private String getHomeDrawers(Context paramContext) {
        return PreferCIUtils.getInstance(paramContext).getJumpHomeDrawers();
    }


    /**
     * Same as jumpLogin(activity, true).
     */
    @NotProguard
    public void jumpLogin(Activity paramContext) {
        jumpLogin(paramContext, true);
    }

    @NotProguard
    public void jumpLogin(Activity paramContext, boolean paramIsFinish) {
        startLoginActivity(paramContext, paramIsFinish);
    }

    /**
     * Requires loginUrl from the app.json login block; without it, shows the config error toast.
     * actionId and args may be missing and are passed on as read. If no intent can be built,
     * nothing is launched and nothing is logged.
     */
    private void startLoginActivity(Activity paramContext, boolean paramIsFinish) {
        String pageUrl = PreferCIUtils.getInstance(paramContext).getDefaultValueByKey("loginUrl");
        String args = PreferCIUtils.getInstance(paramContext).getDefaultValueByKey("loginArgs");
        String actionId = PreferCIUtils.getInstance(paramContext).getDefaultValueByKey("loginActionId");
        if (StringUtils.isNull(pageUrl)) {
            /* 属性配置错误 */
            logger.e("-------------------------------------------------");
            logger.e("---not config login tpurl--  in -----app.json---");
            logger.e("-------------------------------------------------");
            RLToast.showRLToast(paramContext, ResUtils.getRes(paramContext).getString("cw_error_propety"));
        } else {
            try {
                CIIntent ciIntent = CIJumpPage.getJumpIntent(paramContext, actionId, pageUrl, args, null);
                if(ciIntent != null && ciIntent.intent != null) {
                    if (paramContext instanceof BaseFragmentActivity && !paramIsFinish) {
                        ((BaseFragmentActivity) paramContext).startActivityForResult(ciIntent.intent, 54700, Activity.RESULT_OK);
                    } else {
                        paramContext.startActivityForResult(ciIntent.intent, 54700);
                    }
                }
            } catch (Exception e) {
                logger.e(e);
            }
        }
    }

    /**
     * Same as jumpWelcome(activity, fromType, true).
     */
    @NotProguard
    public void jumpWelcome(Activity paramContext, String paramFromType) {
        jumpWelcome(paramContext, paramFromType, true);
    }

    @NotProguard
    public void jumpWelcome(Activity paramContext, String paramFromType, boolean paramIsFinish) {
        startWelcomeActivity(paramContext, paramFromType, paramIsFinish);
    }

    /**
     * Reads the welcome block stored from app.json and launches it. welcomeUrl is not checked
     * here, unlike in jumpToFirstPage, so direct callers must make sure it is set.
     */
    private void startWelcomeActivity(Activity paramContext, String paramFromType, boolean paramIsFinish) {
        try {
            String welcomeUrl = PreferCIUtils.getInstance(paramContext).getDefaultValueByKey("welcomeUrl");
            String welcomeArgs = PreferCIUtils.getInstance(paramContext).getDefaultValueByKey("welcomeArgs");
            String welcomeActionId = PreferCIUtils.getInstance(paramContext).getDefaultValueByKey("welcomeActionId");
            String welcomeVersion = PreferCIUtils.getInstance(paramContext).getDefaultValueByKey("welcomeVersion");
            if (StringUtils.isNull(welcomeVersion)) {
                welcomeVersion = "0";
            }

            try {
                // A non-empty fromType is merged into the page arguments. Example: welcomeArgs
                // {"a":1} with fromType "first" yields an object holding a, fromType "first" and
                // hiddenBackBtn 1. If welcomeArgs is not valid JSON, the exception is printed and
                // the original string is passed unchanged.
                if (StringUtils.notNull(paramFromType)) {

                    if (StringUtils.isNull(welcomeArgs)) {
                        JSONObject json = new JSONObject();
                        json.put("fromType", paramFromType);
                        if ("first".equals(paramFromType)) {
                            json.put("hiddenBackBtn", 1);
                        }
                        welcomeArgs = json.toString();
                    } else {
                        JSONObject json = new JSONObject(welcomeArgs);
                        json.put("fromType", paramFromType);
                        if ("first".equals(paramFromType)) {
                            json.put("hiddenBackBtn", 1);
                        }
                        welcomeArgs = json.toString();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            CIIntent ciIntent = CIJumpPage.getJumpIntent(paramContext, welcomeActionId, welcomeUrl, welcomeArgs, null);
            if(ciIntent != null && ciIntent.intent != null) {
                // The version is saved only after an intent was built and before the launch, so
                // the next jumpToFirstPage skips welcome unless alwaysShow is "1" or the
                // configured version changes.
                PreferCIUtils.getInstance(paramContext).storeWelcomeVersion(welcomeVersion);
                if(paramContext instanceof BaseFragmentActivity && !paramIsFinish) {
                    ((BaseFragmentActivity) paramContext).startActivityForResult(ciIntent.intent, 54700, Activity.RESULT_OK);
                }else{
                    paramContext.startActivityForResult(ciIntent.intent, 54700);
                }
            }
        } catch (Exception e) {
            logger.e(e);
        }
    }


    /**
     * Never returns null: loadHomeTabs catches its own parse errors and returns whatever it built.
     */
    @NotProguard
    public static final List<TabBean> parseHomeArgs(Context paramContext) throws Exception {
        List<TabBean> tabData = loadHomeTabs(paramContext);
        return tabData;
    }


    // 加载需要显示的tab
    private static final List<TabBean> loadHomeTabs(Context paramContext) throws Exception {
        // Prefers the tab list from PreferPJUtils and falls back to home.homeArgs from app.json
        // when that is unset or exactly "[]". Each array element becomes one TabBean, and a key
        // that is absent leaves that bean field at its default. Because each tab is added inside
        // the loop, a bad element keeps the tabs built before it. Example: if the third element is
        // not an object, two tabs are returned.
        long startTime = System.currentTimeMillis();
        List<TabBean> tabs = new ArrayList<TabBean>();
        JSONArray array;
        try {
            String jsonArgs = PreferPJUtils.getInstance(paramContext).getMyJumpHomeArgs();
            if (StringUtils.isNull(jsonArgs) || "[]".equals(jsonArgs)) {
                jsonArgs = PreferCIUtils.getInstance(paramContext).getJumpHomeArgs();
            }
            tabs.clear();
            array = new JSONArray(jsonArgs);
            JSONObject jsonObject;
            TabBean menu;
            for (int i = 0; i < array.length(); i++) {
                jsonObject = array.getJSONObject(i);
                menu = new TabBean();
                if (jsonObject.has("pageId")) {
                    menu.tabId = JsonUtils.getString(jsonObject, "pageId");
                }
                if (jsonObject.has("pageActionID")) {
                    menu.actionId = JsonUtils.getString(jsonObject, "pageActionID");
                    //通过actionId获取
                    String action = CIPluginXmlManager.getInstance(paramContext).getActionValue(menu.actionId);
                    menu.action = action;
                }
                if (jsonObject.has("pageUrl")) {
                    menu.bundleMap.put("extra_url", JsonUtils.getString(jsonObject, "pageUrl"));
                }
                if (jsonObject.has("pageArgs")) {
                    menu.bundleMap.put("extra_page_args", JsonUtils.getString(jsonObject, "pageArgs"));
                }
                if (jsonObject.has("tabTxt")) {
                    // tabTxt is treated as a text id and turned into display text by CIMUtil.
                    menu.text = CIMUtil.textIdToString(paramContext, JsonUtils.getString(jsonObject, "tabTxt"));
                }
                if (jsonObject.has("showbadged")) {
                    // showbadged is stored as an int in countType.
                    menu.countType = JsonUtils.getInt(jsonObject, "showbadged");
                }
                if (jsonObject.has("tabSelectImg")) {
                    menu.tabSelectImg = JsonUtils.getString(jsonObject, "tabSelectImg");
                }
                if (jsonObject.has("tabUnSelectImg")) {
                    menu.tabUnSelectImg = JsonUtils.getString(jsonObject, "tabUnSelectImg");
                }
                if (jsonObject.has("tabTxtUnSelectColor")) {
                    menu.tabTxtUnSelectColor = JsonUtils.getString(jsonObject, "tabTxtUnSelectColor");
                }
                if (jsonObject.has("tabTxtSelectColor")) {
                    menu.tabTxtSelectColor = JsonUtils.getString(jsonObject, "tabTxtSelectColor");
                }
                tabs.add(menu);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Elapsed time in milliseconds is logged at error level on every call.
        logger.e("parseHomeArgs time: " + (System.currentTimeMillis() - startTime));

        return tabs;
    }


    /**
     * Reads the whole stream as lines joined with no separators, which keeps JSON valid since raw
     * newlines only occur as whitespace between tokens. The reader uses the platform default
     * charset. A parse or store error is logged and not rethrown, but an error from close in the
     * finally block does propagate. A null stream ends in a NullPointerException from that close.
     */
    private static void parseAppJsonStream(InputStream in, Context paramContext) throws Exception {
        logger.e("-------parse app.json------");
        long start = System.currentTimeMillis();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuffer lStringBuffer = new StringBuffer();
            String jsonString;
            while ((jsonString = reader.readLine()) != null) {
                lStringBuffer.append(jsonString);
            }
            JSONObject jsonObject = new JSONObject(lStringBuffer.toString());
            storeAppConfig(jsonObject, paramContext);
        } catch (Exception localException) {
            logger.e(localException);
        } finally {
            in.close();
        }
        logger.e("------------------------------------");
        logger.e("app.json 解析时间: " + (System.currentTimeMillis() - start) + "毫秒");
        logger.e("------------------------------------");
    }

    /**
     * Writes each app.json field into PreferCIUtils, mostly as read even when absent. Only rootUrl
     * is kept unchanged when missing. Keys guarded by has() or optJSONObject are skipped entirely
     * when absent, along with their side effects. Some fields also act at once: the user agent is
     * reset, the video cache may be started and a directory clean may run.
     */
    private static void storeAppConfig(JSONObject jsonObject, Context paramContext) {
        /* rootUrl配置属性  根路径网址  不为空时才保存  */
        String rootUrl = JsonUtils.getString(jsonObject, "rootUrl");
        if (StringUtils.notNull(rootUrl)) {
            PreferCIUtils.getInstance(paramContext).storeRootUrl(rootUrl);
        }

        /* 错误页网址 */
        String errorPageUrl = JsonUtils.getString(jsonObject, "errorPageUrl");
        PreferCIUtils.getInstance(paramContext).storeErrorPageUrl(errorPageUrl);

        /* 检查版本接口 */
        String checkUpdateUrl = JsonUtils.getString(jsonObject, "checkUpdateUrl");
        PreferCIUtils.getInstance(paramContext).storeCheckUpdateUrl(checkUpdateUrl);

        /* orm日志上传网址 */
        String uploadOrmLogUrl = JsonUtils.getString(jsonObject, "uploadOrmLogUrl");
        PreferCIUtils.getInstance(paramContext).storeUploadOrmLogUrl(uploadOrmLogUrl);

        /* ----------------------------defaultTitleBar----------------------------- */
        /* 默认的title字号大小 */
        String defaultTitleTextSize = JsonUtils.getString(jsonObject, "defaultTitleTextSize");
        PreferCIUtils.getInstance(paramContext).storeDefaultValueByKey("defaultTitleTextSize", defaultTitleTextSize);

        /* 默认的titleBar背景 */
        String defaultTitleBarBgColor = JsonUtils.getString(jsonObject, "defaultTitleBarBg");
        PreferCIUtils.getInstance(paramContext).storeDefaultTitleBarBg(defaultTitleBarBgColor);

        /* 默认隐藏头部 */
        String defaultHiddenTitleBar = JsonUtils.getString(jsonObject, "defaultHiddenTitleBar");
        PreferCIUtils.getInstance(paramContext).storeDefaultHiddenTitleBar(defaultHiddenTitleBar);

        /* 默认的titleBar的title颜色 */
        String titleBarTitleColor = JsonUtils.getString(jsonObject, "defaultTitleBarTitleColor");
        PreferCIUtils.getInstance(paramContext).storeDefaultTitleBarTitleColor(titleBarTitleColor);

        /* 默认的titleBar的back按钮背景图 */
        String defaultTitleBarBackBtnImg = JsonUtils.getString(jsonObject, "defaultTitleBarBackBtnImg");
        PreferCIUtils.getInstance(paramContext).storeDefaultTitleBarBackBtnImg(defaultTitleBarBackBtnImg);
        /* ----------------------------defaultTitleBar----------------------------- */


        /* h5版本号 */
        String h5Version = JsonUtils.getString(jsonObject, "h5Version");
        PreferCIUtils.getInstance(paramContext).storeH5Version(h5Version);

        /* h5渠道 */
        String h5Channel = JsonUtils.getString(jsonObject, "h5Channel");
        PreferCIUtils.getInstance(paramContext).storeDefaultValueByKey("h5Channel", h5Channel);

        /* 隐私协议配置 */
        String privacyVersion = JsonUtils.getString(jsonObject, "privacy");
        PreferCIUtils.getInstance(paramContext).storeDefaultValueByKey("privacy", privacyVersion);

        /* 无操作时长 */
        int noActionDuration = JsonUtils.getInt(jsonObject, "noActionDuration");
        PreferCIUtils.getInstance(paramContext).storeNoActionDuration(noActionDuration);

        //重置userAgent
        UserAgent.getInstance(paramContext).resetUserAgent();

        /* ----------------------------defaultStartUpPageTopBg----------------------------- */
        /* 启动页顶部背景  不为空时格式化网址  */
        String topBg = JsonUtils.getString(jsonObject, "defaultStartUpPageTopBg");
        if (StringUtils.notNull(topBg)) {
            // A set top background is passed through UrlChange.formatURL; an unset one is stored
            // as an empty string.
            topBg = UrlChange.formatURL(topBg);
        } else {
            topBg = "";
        }
        PreferCIUtils.getInstance(paramContext).storeDefaultStartUpPageTopBg(topBg);

        /* 状态栏的文字颜色类型 */
        String defaultStatusBarTxtColorType = JsonUtils.getString(jsonObject, "defaultStatusBarTxtColorType");
        PreferCIUtils.getInstance(paramContext).storeDefaultStatusBarTxtColorType(defaultStatusBarTxtColorType);

        /* 状态栏的背景色值 */
        String defaultStatusBarBgColor = JsonUtils.getString(jsonObject, "defaultStatusBarBgColor");
        PreferCIUtils.getInstance(paramContext).storeDefaultStatusBarBgColor(defaultStatusBarBgColor);

        /* 状态栏的拓展样式 */
        String statusBarExtend = JsonUtils.getString(jsonObject, "defaultStatusBarExtend");
        PreferCIUtils.getInstance(paramContext).storeDefaultStatusBarExtend(statusBarExtend);

        // Only the exact string "1" enables translucency; any other value or a missing key stores
        // false.
        boolean isTranslucent = "1".equals(JsonUtils.getString(jsonObject, "defaultSupportStatusBarTranslucent"));
        PreferCIUtils.getInstance(paramContext).storeSupportStatusBarTranslucent(isTranslucent);
        /* ----------------------------defaultStartUpPageTopBg----------------------------- */

        /* 默认的导航按钮显示类型 */
        String defaultNavButtons = JsonUtils.getString(jsonObject, "defaultNavButtons");
        PreferCIUtils.getInstance(paramContext).storeDefaultValueByKey("defaultNavButtons", defaultNavButtons);

        /* http安全配置 */
        String httpSecurity = JsonUtils.getString(jsonObject, "httpSecurity");
        PreferCIUtils.getInstance(paramContext).storeDefaultValueByKey("httpSecurity", httpSecurity);

        /* Orm日志配置，有配置时更新日志标志 */
        if (jsonObject.has("defaultSupportOrmLog")) {
            String defaultSupportOrmLog = JsonUtils.getString(jsonObject, "defaultSupportOrmLog");
            PreferCIUtils.getInstance(paramContext).storeDefaultSupportOrmLog(defaultSupportOrmLog);
            // The log flag is refreshed right after the new value is stored, so it reads this
            // file's setting.
            OrmCountIml.getInstance(paramContext).updateOrmLogFlag();
        }

        /* 是否缓存播放的视频  1 时初始化视频缓存 */
        if (jsonObject.has("defaultSupportCachePlay")) {
            String defaultSupportCachePlay = JsonUtils.getString(jsonObject, "defaultSupportCachePlay");
            boolean isSupportCachePlay = "1".equals(defaultSupportCachePlay);
            PreferCIUtils.getInstance(paramContext).storeDefaultSupportCachePlay(defaultSupportCachePlay);

            // The video cache is started only for "1", but the raw string is stored in every case.
            if (isSupportCachePlay) {
                VideoCache.getInstance(paramContext).init();
            }
        }

        /* checkApp页面配置 */
        JSONObject jcheckApp = jsonObject.optJSONObject("checkApp");
        // optJSONObject gives null when checkApp is missing or is not an object, so both of its
        // values are then left unwritten.
        if (jcheckApp != null) {
            int checkAppType = JsonUtils.getInt(jcheckApp, "checkAppType");
            PreferCIUtils.getInstance(paramContext).storeCheckAppUIType(checkAppType);

            String checkAppUrl = JsonUtils.getString(jcheckApp, "checkAppUrl");
            PreferCIUtils.getInstance(paramContext).storeCheckAppUIUrl(checkAppUrl);
        }

        /* 首个页面 login 或 home */
        String first = JsonUtils.getString(jsonObject, "first");
        PreferCIUtils.getInstance(paramContext).storeFirst(first);

        /* 退出应用时是否提示 */
        int noticeWhenExitApp = JsonUtils.getInt(jsonObject, "noticeWhenExitApp");
        PreferCIUtils.getInstance(paramContext).storeNoticeWhenExitApp(noticeWhenExitApp);

        /* 应用全局默认网络超时 */
        int defaultNetTimeOut = JsonUtils.getInt(jsonObject, "defaultNetTimeOut");
        PreferCIUtils.getInstance(paramContext).storeDefaultNetTimeOut(defaultNetTimeOut);

        /* 安全模式配置 */
        String defaultSafeMode = JsonUtils.getString(jsonObject, "defaultSafeMode");
        PreferCIUtils.getInstance(paramContext).storeDefaultValueByKey("defaultSafeMode", defaultSafeMode);

        /* 是否跟随系统字体变化 */
        String defaultFollowSystemFont = JsonUtils.getString(jsonObject, "defaultFollowSystemFont");
        PreferCIUtils.getInstance(paramContext).storeDefaultValueByKey("defaultFollowSystemFont", defaultFollowSystemFont);

        /* 默认屏幕方向 */
        String defaultScreenOrientation = JsonUtils.getString(jsonObject, "defaultScreenOrientation");
        PreferCIUtils.getInstance(paramContext).storeDefaultValueByKey("defaultScreenOrientation", defaultScreenOrientation);

        /* 是否清理浏览器缓存 */
        String defaultCleanBrowserCache = JsonUtils.getString(jsonObject, "defaultCleanBrowserCache");
        PreferCIUtils.getInstance(paramContext).storeDefaultValueByKey("defaultCleanBrowserCache", defaultCleanBrowserCache);
        // The clean runs during every parse that sees "1", not only on the first parse.
        if ("1".equals(defaultCleanBrowserCache)) {
            DirUtils.getInstance().cleanAllFile(4);
        }

        /* 自动检查更新类型 */
        String defaultCheckUpdateType = JsonUtils.getString(jsonObject, "defaultCheckUpdateType");
        // Read by jumpHome to decide whether to queue the delayed update check.
        PreferCIUtils.getInstance(paramContext).storeDefaultValueByKey("defaultCheckUpdateType", defaultCheckUpdateType);

        /* 是否禁止截图 */
        String forbiddenScreenCap = JsonUtils.getString(jsonObject, "defaultForbiddenScreenCap");
        PreferCIUtils.getInstance(paramContext).storeDefaultValueByKey("defaultForbiddenScreenCap", forbiddenScreenCap);

        /* 设置wideViewPort */
        String defaultWideViewPort = JsonUtils.getString(jsonObject, "defaultWideViewPort");
        PreferCIUtils.getInstance(paramContext).storeDefaultValueByKey("defaultWideViewPort", defaultWideViewPort);

        /* 启动页配置 */
        JSONObject jwelcome = jsonObject.optJSONObject("welcome");
        // These keys feed jumpToFirstPage and startWelcomeActivity; with no welcome object,
        // welcomeUrl stays unset and the welcome page is never chosen by jumpToFirstPage.
        if (jwelcome != null) {
            String welcomeUrl = JsonUtils.getString(jwelcome, "pageUrl");
            PreferCIUtils.getInstance(paramContext).storeDefaultValueByKey("welcomeUrl", welcomeUrl);
            String welcomeArgs = JsonUtils.getString(jwelcome, "pageArgs");
            PreferCIUtils.getInstance(paramContext).storeDefaultValueByKey("welcomeArgs", welcomeArgs);
            String welcomeVersion = JsonUtils.getString(jwelcome, "version");
            PreferCIUtils.getInstance(paramContext).storeDefaultValueByKey("welcomeVersion", welcomeVersion);
            String actionId = JsonUtils.getString(jwelcome, "pageActionId");
            PreferCIUtils.getInstance(paramContext).storeDefaultValueByKey("welcomeActionId", actionId);
            String alwaysShow = JsonUtils.getString(jwelcome, "alwaysShow");
            PreferCIUtils.getInstance(paramContext).storeDefaultValueByKey("alwaysShow", alwaysShow);
        }

        /* 登录页配置 */
        JSONObject jlogin = jsonObject.optJSONObject("login");
        // Without a login object, startLoginActivity finds no loginUrl and shows the config error
        // toast.
        if (jlogin != null) {
            String url = JsonUtils.getString(jlogin, "pageUrl");
            PreferCIUtils.getInstance(paramContext).storeDefaultValueByKey("loginUrl", url);
            String args = JsonUtils.getString(jlogin, "pageArgs");
            PreferCIUtils.getInstance(paramContext).storeDefaultValueByKey("loginArgs", args);
            String actionId = JsonUtils.getString(jlogin, "pageActionId");
            PreferCIUtils.getInstance(paramContext).storeDefaultValueByKey("loginActionId", actionId);
        }

        /* 标准化首页配置 */
        JSONObject jhome = jsonObject.optJSONObject("home");
        // homeArgs becomes the fallback tab list for loadHomeTabs, drawers is returned by
        // getHomeDrawers, and homeTabBg is the fallback in getHomeTabBg2.
        if (jhome != null) {
            String second = JsonUtils.getString(jhome, "homeTabBg");
            PreferCIUtils.getInstance(paramContext).storeHomeTabBg(second);
            String homeTabLocation = JsonUtils.getString(jhome, "homeTabLocation");
            PreferCIUtils.getInstance(paramContext).storeDefaultValueByKey("homeTabLocation", homeTabLocation);
            String homeArgs = JsonUtils.getString(jhome, "homeArgs");
            PreferCIUtils.getInstance(paramContext).storeJumpHomeArgs(homeArgs);
            String drawers = JsonUtils.getString(jhome, "drawers");
            PreferCIUtils.getInstance(paramContext).storeJumpHomeDrawers(drawers);
        }
    }

}
